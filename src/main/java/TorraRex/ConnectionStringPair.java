package TorraRex;

/** A key and its value, as ConnectionStringParser reads them from a connection string. */
class ConnectionStringPair {

	public String key;
	public String value;
}
