package TorraRex;

/**
 * An extended certificate ([0] IMPLICIT SEQUENCE), kept raw.
 */
class ExtendedCertificateAsn extends OfxWriterBase
{
	public ExtendedCertificateAsn()
	{
		tag = 0xA0;
	}
}
