package TorraRex;

/**
 * A stream stage that encodes its input and hands the encoded bytes on through notifyListener.
 */
interface EncodingStream
{
	int encodeData(byte[] data, int offset, int length) throws ErrorUtils;

	void notifyListener(byte[] data, int offset, int length);
}
