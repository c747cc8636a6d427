package TorraRex;

/** Makes the data connections that operations read the tables' schema through. */
final class ConnectionFactory {

	private ConnectionFactory() {
	}

	/** A connection to the table scripts of the named service type ("OFX"), to be opened by connect(). */
	static DataConnection create(String name, RequestContext ctx) {
		return new DataConnection(name);
	}

	/** The request's own connection, open: the OFX tables' scripts. */
	static DataConnection create(RequestContext ctx) throws CatalogException {
		DataConnection connection = new DataConnection("OFX");
		connection.connect();
		return connection;
	}
}
