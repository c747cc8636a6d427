package TorraRex;

/**
 * A stage of a stream pipeline: input waits in a buffer until the stage reads it byte by byte.
 */
abstract class BaseStream
{
	protected int state;
	protected ByteArrayBuffer inputBuffer;
	protected long bytesWritten;
	private int position;

	/**
	 * Starts the stage over its input buffer from the first byte.
	 */
	protected void initialize()
	{
		position = 0;
		bytesWritten = 0;
	}

	/**
	 * Whether the stage waits for input: all buffered bytes have been read.
	 */
	protected boolean isSuspended()
	{
		return position >= inputBuffer.getLength();
	}

	/**
	 * The next input byte (0 to 255), or -1 when none is left.
	 */
	protected int readByte()
	{
		return isSuspended() ? -1 : inputBuffer.getBytes()[position++] & 0xff;
	}
}
