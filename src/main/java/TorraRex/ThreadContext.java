package TorraRex;

/**
 * The state of one request on its thread.
 */
class ThreadContext {

	private final ResponseStatus httpResponse = new ResponseStatus(System.err);

	ResponseStatus getHttpResponse() {
		return httpResponse;
	}
}
