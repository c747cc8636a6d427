package TorraRex;

import java.io.PrintStream;

/**
 * The status of a response run from the command line: committing it prints the status and its
 * message once to the given stream (standard error), as an HTTP response would send its status line.
 */
class ResponseStatus {

	private final PrintStream stream;
	private int status = 200;
	private String message = "OK";
	private boolean committed;

	ResponseStatus(PrintStream stream) {
		this.stream = stream;
	}

	int getStatus() {
		return status;
	}

	void setStatus(int status, String message) {
		this.status = status;
		this.message = message;
	}

	void commit() {
		if (!committed) {
			committed = true;
			stream.println(status + " " + message);
		}
	}
}
