package TorraRex;

/**
 * A composite block made of three child elements that are written and parsed
 * in order as a single sequence.
 */
class CompositeBlock extends OfxWriterBase {
	OfxWriterBase header;
	OfxWriterBase body;
	OfxWriterBase trailer;

	public CompositeBlock() {
		header = new OfxWriterBase();
		body = new OfxWriterBase();
		trailer = new OfxWriterBase();
		tag = 0x30;
	}

	@Override
	public void encode(OfxVisitor out) throws OfxException {
		OfxVisitor holder = new OfxVisitor();
		header.encode(holder);
		body.encode(holder);
		trailer.encode(holder);
		holder.wrap(tag);
		out.write(holder.toByteArray());
	}

	@Override
	protected int readFrom(byte[] buf, int offset) {
		offset = header.decode(buf, offset);
		if (!header.complete)
			return offset;
		offset = body.decode(buf, offset);
		if (!body.complete)
			return offset;
		offset = trailer.decode(buf, offset);
		if (!trailer.complete)
			return offset;
		return readEnd(buf, offset);
	}

}
