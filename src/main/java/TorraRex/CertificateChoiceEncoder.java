/*
 * Encodes or decodes an ASN.1 choice between a certificate and an extended certificate in one pass
 * over a DerReader. Decoding clears both fields, then peeks the next tag: 160 builds an extended
 * certificate, 48 a certificate, and anything else raises error 222.
 */
package TorraRex;

class CertificateChoiceEncoder extends OfxMessageBase
{
	public static final int ERROR_CODE = 226;
	CertificateRecord certificate = null;
	ExtendedCertificateRecord otherCertificate = null;

	public CertificateChoiceEncoder()
	{

	}

	@Override
	public void encode(DerReader out) throws ErrorUtils
	{
		if (certificate == null && otherCertificate == null)
		{
			throw new ErrorUtils(ERROR_CODE,
				"None of the choices were specified in ExtendedCertificateOrCertificate.");
		}

		// When both are set, only the certificate is written.
		if (certificate != null)
		{
			certificate.encode(out);
		}
		else if(otherCertificate != null)
		{
			otherCertificate.encode(out);
		}
	}

	@Override
	public void decode(DerReader in) throws ErrorUtils
	{
		certificate = null;
		otherCertificate = null;

		//Peek at the next tag and see what we have.
		if (in.peekTag() == 160)
		{
			otherCertificate = new ExtendedCertificateRecord();
			otherCertificate.decode(in);
		}
		else if (in.peekTag() == 48)
		{
			certificate = new CertificateRecord();
			certificate.decode(in);
		}
		else
		{
			throw new ErrorUtils(222,
				"Unrecognized ASN type found in ExtendedCertificateOrCertificate.");
		}
	}
}
