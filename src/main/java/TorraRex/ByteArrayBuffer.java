package TorraRex;

import java.io.ByteArrayOutputStream;

/**
 * A growing in-memory byte buffer. getBytes gives the backing array itself, of which the first
 * getLength bytes are the content.
 */
class ByteArrayBuffer extends ByteArrayOutputStream implements ByteSource
{
	public byte[] getBytes()
	{
		return buf;
	}

	public long getLength()
	{
		return count;
	}
}
