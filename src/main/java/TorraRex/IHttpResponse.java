package TorraRex;

import java.io.IOException;

/** The HTTP response of a hosted request, as the output writers use it. */
interface IHttpResponse {

	void setStatus(int code, String message);

	int getStatusCode();

	/** Sends the status and headers, and what is buffered of the body. */
	void commit() throws IOException;
}
