package TorraRex;

/**
 * Receives the events of an {@link OfxSgmlStream}, given to it as the first constructor argument.
 */
public interface OfxHandler {
	void onCode(int code);

	void onError(int code, String text);

	void onTag(String uri, int code, String text);

	void onStatus(int code, String text);

	void onData(byte[] data);

	void onLength(int length);

	void onCount(int count);

	void onMessage(int code, String text);

	void onFinished();

	void onBytes(byte[] bytes);

	void onValue(int value);

	void onEvent(int value);
}
