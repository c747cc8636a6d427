package TorraRex;

/**
 * A validity period (a SEQUENCE of two times), kept raw.
 */
class ValidityPeriod extends OfxWriterBase
{
	public ValidityPeriod()
	{
		tag = 0x30;
	}
}
