package TorraRex;

/**
 * A certificate bag value (CertBag, a SEQUENCE), kept raw.
 */
class CertBagValue extends OfxWriterBase
{
	public CertBagValue()
	{
		tag = 0x30;
	}
}
