package TorraRex;

/**
 * A range of legal sizes in bits: from min to max in steps (step 0: min only).
 */
class KeySizes
{
	private final int minBits;
	private final int maxBits;
	private final int stepBits;

	KeySizes(int minBits, int maxBits, int stepBits)
	{
		this.minBits = minBits;
		this.maxBits = maxBits;
		this.stepBits = stepBits;
	}

	boolean accepts(int bits)
	{
		if (stepBits == 0)
		{
			return bits == minBits;
		}
		return bits >= minBits && bits <= maxBits && (bits - minBits) % stepBits == 0;
	}
}
