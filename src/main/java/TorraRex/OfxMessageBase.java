package TorraRex;

/**
 * Base of the streaming DER elements. As it stands it keeps one element raw: decode takes the
 * next element whatever its tag, encode writes it back. Structures override both.
 */
class OfxMessageBase
{
	int tag = 0;
	byte[] contents = new byte[0];
	private boolean present = true;

	public void encode(DerReader der) throws ErrorUtils
	{
		der.writeTagged(contents, tag);
	}

	public void decode(DerReader der) throws ErrorUtils
	{
		contents = der.readValue();
		tag = der.getTag();
	}

	// Checks that the element read last (or the nested reader's element) has this element's tag.
	public void readHeader(DerReader der) throws ErrorUtils
	{
		if (der.getTag() != tag)
			throw new ErrorUtils(222, "Unexpected ASN.1 tag " + der.getTag() + " where " + tag + " was expected.");
	}

	public boolean isPresent()
	{
		return present;
	}

	public void setPresent(boolean present)
	{
		this.present = present;
	}

	public void setImplicitTag(int implicitTag)
	{
		tag = implicitTag;
	}
}
