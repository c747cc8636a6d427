package TorraRex;

/**
 * Reads bits from bytes that are added as they arrive, least significant bit first, as deflate
 * packs them. A read that needs more bits than are held returns -1 and takes nothing, so that
 * it can be tried again once more input is added.
 */
public class BitReader
{
	private byte[] data = new byte[0];
	private int position = 0;
	private long bits = 0;
	private int bitCount = 0;

	/**
	 * Adds input after the bytes not read yet.
	 */
	public void addInput(byte[] input, int offset, int length)
	{
		int left = data.length - position;
		byte[] joined = new byte[left + length];
		System.arraycopy(data, position, joined, 0, left);
		System.arraycopy(input, offset, joined, left, length);
		data = joined;
		position = 0;
	}

	/**
	 * Reads count bits (0 to 24) as a number whose lowest bit came first, or -1 if fewer are held.
	 */
	public int readBits(int count)
	{
		int value = peekBits(count);
		if (value != -1)
		{
			bits >>>= count;
			bitCount -= count;
		}
		return value;
	}

	/**
	 * As readBits, but the bits stay to be read.
	 */
	int peekBits(int count)
	{
		while (bitCount < count)
		{
			if (position == data.length)
			{
				return -1;
			}
			bits |= (long)(data[position++] & 0xff) << bitCount;
			bitCount += 8;
		}
		return (int)(bits & ((1L << count) - 1));
	}
}
