package TorraRex;

/**
 * An EXPLICIT context tag around one inner element.
 */
class ExplicitTaggedElement extends OfxWriterBase
{
	OfxWriterBase inner = null;

	public ExplicitTaggedElement(int tag)
	{
		this.tag = tag;
	}

	// Decodes with the given inner element, unless one is set already (a resumed decode).
	public int decode(byte[] data, int offset, OfxWriterBase element)
	{
		if (inner == null)
			inner = element;
		return decode(data, offset);
	}

	@Override
	protected int readFrom(byte[] data, int offset)
	{
		offset = inner.decode(data, offset);
		if (!inner.complete)
			return offset;
		return readEnd(data, offset);
	}

	@Override
	public void encode(OfxVisitor out) throws OfxException
	{
		OfxVisitor contents = new OfxVisitor();
		inner.encode(contents);
		contents.wrap(tag);
		out.write(contents.toByteArray());
	}
}
