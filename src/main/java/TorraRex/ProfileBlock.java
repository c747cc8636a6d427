package TorraRex;

/**
 * Raw element whose presence is given when it is made.
 */
class ProfileBlock extends OfxMessageBase
{
	public ProfileBlock(boolean present)
	{
		setPresent(present);
	}
}
