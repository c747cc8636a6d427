package TorraRex;

/**
 * A composite block made of three child elements that are written and parsed
 * in order as a single sequence.
 */
class CompositeBlock extends OfxWriterBase {
	Asn1Element header;
	Asn1Element body;
	Asn1Element trailer;

	public CompositeBlock() {
		header = new Asn1Element();
		body = new Asn1Element();
		trailer = new Asn1Element();
		tag = 0x30;
	}

	@Override
	public void write(OfxVisitor out) throws OfxException {
		OfxVisitor holder = new OfxVisitor();
		header.write(holder);
		body.write(holder);
		trailer.write(holder);
		holder.wrap(tag);
		out.writeBytes(holder.toByteArray());
	}

	@Override
	protected int parse(byte[] buf, int offset) {
		offset = header.decode(buf, offset);
		if (!header.complete)
			return offset;
		offset = body.decode(buf, offset);
		if (!body.complete)
			return offset;
		offset = trailer.decode(buf, offset);
		if (!trailer.complete)
			return offset;
		return decodeRemainder(buf, offset);
	}

}
