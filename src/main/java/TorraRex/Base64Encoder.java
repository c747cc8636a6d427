package TorraRex;

import java.util.Arrays;
import java.util.Base64;

/**
 * Base64 over java.util.Base64, fed a byte at a time. Input is held in a buffer of whole groups
 * of three bytes; each full buffer, and the rest at finish, is encoded and handed to the stream
 * in pieces of at most blockSize bytes.
 */
class Base64Encoder
{
	private final Base64.Encoder encoder;
	private final int blockSize;
	private final EncodingStream target;
	private final byte[] pending;
	private int count = 0;

	/**
	 * @param encoder the encoder to use; null for the basic alphabet without line breaks.
	 */
	public Base64Encoder(Base64.Encoder encoder, int blockSize, EncodingStream target, int bufferSize)
	{
		this.encoder = encoder != null ? encoder : Base64.getEncoder();
		this.blockSize = blockSize;
		this.target = target;
		pending = new byte[Math.max(3, bufferSize - bufferSize % 3)];
	}

	public void write(int value)
	{
		pending[count++] = (byte)value;
		if (count == pending.length)
		{
			emit();
		}
	}

	public void finish()
	{
		emit();
	}

	private void emit()
	{
		byte[] text = encoder.encode(Arrays.copyOf(pending, count));
		count = 0;
		for (int i = 0; i < text.length; i += blockSize)
		{
			target.notifyListener(text, i, Math.min(blockSize, text.length - i));
		}
	}
}
