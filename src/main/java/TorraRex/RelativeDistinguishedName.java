package TorraRex;

/**
 * A relative distinguished name (a SET), kept raw.
 */
class RelativeDistinguishedName extends OfxWriterBase
{
	public RelativeDistinguishedName()
	{
		tag = 0x31;
	}
}
