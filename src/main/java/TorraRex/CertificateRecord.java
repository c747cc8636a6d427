package TorraRex;

/**
 * A certificate (a SEQUENCE) kept raw.
 */
class CertificateRecord extends OfxMessageBase
{
	public CertificateRecord()
	{
		tag = 0x30;
	}
}
