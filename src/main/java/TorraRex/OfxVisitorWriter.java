package TorraRex;

class OfxVisitorWriter  extends OfxWriterBase  {

	public OfxVisitorWriter() {
		tag = 4;
	}
	@Override
	public void encode(OfxVisitor visitor) throws OfxException{
		visitor.visit(payload,tag);
	}
}
