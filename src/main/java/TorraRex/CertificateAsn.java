package TorraRex;

/**
 * A certificate (a SEQUENCE), kept raw.
 */
class CertificateAsn extends OfxWriterBase
{
	public CertificateAsn()
	{
		tag = 0x30;
	}
}
