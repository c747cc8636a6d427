package TorraRex;

class OctetString extends OfxMessageBase
{
	/**
	 * Starts as an empty array rather than null. Both constructors set tag 4 (OCTET STRING).
	 */
	byte[] value = new byte[0];

	public OctetString()
	{
		tag = 4;
	}

	public OctetString(byte[] v)
	{
		tag = 4;			
		value = v;
	}

	@Override
	public void encode(DerReader out) throws ErrorUtils 
	{
		out.writeTagged(value, tag);
	}

	@Override
	public void decode(DerReader in) throws ErrorUtils
	{
		value = in.readValue();
		readHeader(in);
	}	
}
