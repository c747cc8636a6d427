package TorraRex;

/**
 * Receives the bytes that a stream stage puts out.
 */
interface OutputListener
{
	void onData(byte[] data, int offset, int length);
}
