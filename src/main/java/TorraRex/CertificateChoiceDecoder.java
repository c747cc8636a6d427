/*
 * Decodes and encodes an ASN.1 choice between a certificate and an extended certificate. Decoding
 * can resume across calls. The first call peeks the tag to pick which element to create. Later
 * calls keep feeding bytes to that element, copying its tag, content length and completion flag
 * each time. Encoding writes whichever element is set.
 */
package TorraRex;

class CertificateChoiceDecoder extends OfxWriterBase
{
	CertificateAsn certificate = null;
	ExtendedCertificateAsn otherCertificate = null;

	/**
	 * Becomes true once the choice is made, so later calls skip the tag check and continue
	 * decoding the chosen element.
	 */
	private boolean decoded = false;

	public CertificateChoiceDecoder()
	{
	}

	@Override
	public void encode(OfxVisitor out) throws AppException
	{
		if (certificate == null && otherCertificate == null)
		{
			throw new AppException(226,
				"None of the choices were specified in ExtendedCertificateOrCertificate.");
		}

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
	public int decode(byte[] encoded, int offset)
	{
		// Once complete, further calls consume nothing and return the offset unchanged.
		if (complete) { return offset; }

		//Peek at the next tag and see what we have.
		if(!decoded)
		{
			certificate = null;
			otherCertificate = null;
			// With no bytes left, returns before choosing, so a later call with more data can
			// still peek the tag.
			if (offset >= encoded.length) { return offset; }
			if (peekTag(encoded, offset) == 160)
			{
				otherCertificate = new ExtendedCertificateAsn();
				decoded = true;
			}
			else if (peekTag(encoded, offset) == 48)
			{
				certificate = new CertificateAsn();
				decoded = true;
			}
			else
			{
				throw new AppException(222,
					"Unrecognized ASN type found in ExtendedCertificateOrCertificate.");
			}
		}
		
		if (otherCertificate != null)
		{
			offset = otherCertificate.decode(encoded, offset);
			tag = otherCertificate.tag;
			contentLength = otherCertificate.contentLength;
			complete = otherCertificate.complete;
		}
		else if (certificate != null)
		{
			offset = certificate.decode(encoded, offset);
			tag = certificate.tag;
			contentLength = certificate.contentLength;
			complete = certificate.complete;
		}
		return offset;
	}

}
