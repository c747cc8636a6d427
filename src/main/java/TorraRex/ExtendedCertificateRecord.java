package TorraRex;

/**
 * An extended certificate ([0] IMPLICIT SEQUENCE) kept raw.
 */
class ExtendedCertificateRecord extends OfxMessageBase
{
	public ExtendedCertificateRecord()
	{
		tag = 0xA0;
	}
}
