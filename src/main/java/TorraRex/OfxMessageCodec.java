package TorraRex;

class OfxMessageCodec extends EncodedMessage
{

	OfxHeader headerCodec;
	OfxBody bodyCodec;
	OfxTrailer trailerCodec;
	
	public OfxMessageCodec()
	{
		tag = 48;
		
		headerCodec = new OfxHeader();
		bodyCodec = new OfxBody();
		trailerCodec = new OfxTrailer();
	}

	@Override
	public void writeTo(DataWriter toData) throws AppException
	{
		DataWriter msgData = new DataWriter();
		
		
		headerCodec.writeTo(msgData);
		bodyCodec.writeTo(msgData);
		trailerCodec.writeTo(msgData);
		
		msgData.wrap(tag);
		toData.write(msgData.toByteArray());
	}
	
	@Override
	protected int readFrom(byte[] fromData, int offset)
	{
		// decode the header
		
		offset = headerCodec.decode(fromData, offset);
		if (!headerCodec.valid) {return offset;}
		
		// decode the body
		
		offset = bodyCodec.decode(fromData, offset);
		if (!bodyCodec.valid) {return offset;}
		
		// decode the trailer
		
		offset = trailerCodec.decode(fromData, offset);
		if (!trailerCodec.valid) {return offset;}
		
		
		return readRemaining(fromData, offset);
	}

}
