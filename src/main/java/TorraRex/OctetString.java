package TorraRex;

class OctetString extends DerPrimitive
{
	/**
	 * Starts as an empty array rather than null. Both constructors set tag 12.
	 */
	byte[] value = new byte[0];

	public OctetString()
	{
		tag = 12;
	}

	public OctetString(byte[] v)
	{
		tag = 12;			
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
		value = in.readBytes();
		readEnd(in);
	}	
}
