package TorraRex;

/**
 * An INTEGER, kept raw.
 */
class AsnInteger extends OfxWriterBase
{
	public AsnInteger()
	{
		tag = 2;
	}
}
