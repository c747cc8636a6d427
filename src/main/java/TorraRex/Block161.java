package TorraRex;

/**
 * Optional context-specific element [1], kept raw.
 */
class Block161 extends OfxMessageBase
{
	public Block161()
	{
		tag = 0xA1;
	}
}
