package TorraRex;

/**
 * Decodes the canonical Huffman code given by a code length per symbol, as deflate defines it
 * (RFC 1951, 3.2.2): shorter codes first, and codes of one length in symbol order. A length of 0
 * means that the symbol is not used.
 */
public class HuffmanDecoder
{
	private static final int MAX_BITS = 15;

	private final int[] counts = new int[MAX_BITS + 1];
	private final int[] symbols;

	/**
	 * @throws OfxException if the lengths give more codes than the bits can hold.
	 */
	public HuffmanDecoder(byte[] codeLengths) throws OfxException
	{
		symbols = new int[codeLengths.length];
		for (byte length : codeLengths)
		{
			counts[length]++;
		}
		int left = 1;
		int[] offsets = new int[MAX_BITS + 1];
		for (int len = 1; len <= MAX_BITS; len++)
		{
			left = (left << 1) - counts[len];
			if (left < 0)
			{
				throw new OfxException(101, "Over-subscribed Huffman code lengths");
			}
			if (len < MAX_BITS)
			{
				offsets[len + 1] = offsets[len] + counts[len];
			}
		}
		for (int s = 0; s < codeLengths.length; s++)
		{
			if (codeLengths[s] != 0)
			{
				symbols[offsets[codeLengths[s]]++] = s;
			}
		}
	}

	/**
	 * Reads the next code and returns its symbol, or -1 (reading nothing) if the input held is
	 * too short for it.
	 *
	 * @throws OfxException if the bits match no code.
	 */
	public int decode(BitReader stream) throws OfxException
	{
		int code = 0;
		int first = 0;
		int index = 0;
		for (int len = 1; len <= MAX_BITS; len++)
		{
			int peek = stream.peekBits(len);
			if (peek == -1)
			{
				return -1;
			}
			// Codes are packed first bit first, so the code grows by the newest bit.
			code |= (peek >>> (len - 1)) & 1;
			int count = counts[len];
			if (code - count < first)
			{
				stream.readBits(len);
				return symbols[index + code - first];
			}
			index += count;
			first = (first + count) << 1;
			code <<= 1;
		}
		throw new OfxException(101, "Invalid Huffman code");
	}
}
