package TorraRex;

import java.util.ArrayList;
import java.util.List;

/** The connections that an operation's run opened; close() closes those still held. */
class ConnectionHolder {

	private final List<DataConnection> connections = new ArrayList<DataConnection>();

	void addConnection(DataConnection connection) {
		connections.add(connection);
	}

	void close() {
		for (DataConnection connection : connections) {
			connection.close();
		}
		connections.clear();
	}
}
