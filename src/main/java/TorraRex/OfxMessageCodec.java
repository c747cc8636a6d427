/*
 * Encodes and decodes a message made of three parts, header, body and trailer, each handled by its
 * own OfxWriterBase in that fixed order. Encoding writes the parts into a fresh buffer, wraps the
 * buffer with tag 48 and writes the bytes out. Decoding reads the parts in the same order and
 * stops at the first incomplete part.
 */
package TorraRex;

class OfxMessageCodec extends OfxWriterBase
{

	OfxWriterBase headerCodec;
	OfxWriterBase bodyCodec;
	OfxWriterBase trailerCodec;
	
	public OfxMessageCodec()
	{
		tag = 48;
		
		headerCodec = new OfxWriterBase();
		bodyCodec = new OfxWriterBase();
		trailerCodec = new OfxWriterBase();
	}

	@Override
	public void encode(OfxVisitor toData) throws AppException
	{
		OfxVisitor msgData = new OfxVisitor();
		
		
		headerCodec.encode(msgData);
		bodyCodec.encode(msgData);
		trailerCodec.encode(msgData);
		
		msgData.wrap(tag);
		toData.write(msgData.toByteArray());
	}
	
	@Override
	protected int readFrom(byte[] fromData, int offset)
	{
		// decode the header
		
		offset = headerCodec.decode(fromData, offset);
		if (!headerCodec.complete) {return offset;}
		
		// decode the body
		
		offset = bodyCodec.decode(fromData, offset);
		if (!bodyCodec.complete) {return offset;}
		
		// decode the trailer
		
		offset = trailerCodec.decode(fromData, offset);
		if (!trailerCodec.complete) {return offset;}
		
		
		return readEnd(fromData, offset);
	}

}
