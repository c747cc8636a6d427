package TorraRex;

class OfxMessageCodecAlt extends EncodedRecord
{
	OfxHeaderAlt headerCodec;
	OfxBodyAlt bodyCodec;
	OfxTrailerAlt trailerCodec;
	
	public OfxMessageCodecAlt()
	{
		tag = 48;
		
		headerCodec = new OfxHeaderAlt();
		bodyCodec = new OfxBodyAlt();
		trailerCodec = new OfxTrailerAlt();
	}

	@Override
	public void writeTo(RecordWriter toData) throws OfxResponseException
	{
		RecordWriter msgData = new RecordWriter();
		
		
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
		
		
		return readRemainder(fromData, offset);
	}

}
