package TorraRex;

/**
 * Optional context-specific element [0], kept raw.
 */
class Block160 extends OfxMessageBase
{
	public Block160()
	{
		tag = 0xA0;
	}
}
