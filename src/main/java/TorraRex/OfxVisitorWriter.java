package TorraRex;

class OfxVisitorWriter  extends OfxWriterBase  {

	public OfxVisitorWriter() {
		writerType = 4;
	}
	@Override
	public void writeTo(OfxVisitor visitor) throws OfxException{
		visitor.visit(payload,writerType);
	}
}
