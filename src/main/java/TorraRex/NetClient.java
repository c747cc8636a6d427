package TorraRex;

/**
 * A client with a connection that can be closed.
 */
interface NetClient {
	void disconnect();
}
