package TorraRex;

//**************************************************************************
/**
 * @exclude
 */
class SegmentCodec extends DerCodec
{
  HeaderCodec headerCodec = new HeaderCodec();
  BodyCodec bodyCodec = new BodyCodec();

  public SegmentCodec()
  {
    tag = 0x30;
  }

  @Override
  public void encodeTo(DerReader output) throws ErrorUtils
  {
    DerReader segmentBuffer = new DerReader();
    headerCodec.encodeTo(segmentBuffer);
    bodyCodec.encodeTo(segmentBuffer);
    segmentBuffer.wrap(tag);
    output.append(segmentBuffer.getData(), segmentBuffer.getOffset(), segmentBuffer.getLength(), segmentBuffer.getFlags());
  }

  @Override
  public void decodeFrom(DerReader input) throws ErrorUtils
  {
    DerReader segmentBuffer = input.readNested();
    checkTag(segmentBuffer);    
    headerCodec.decodeFrom(segmentBuffer);
    bodyCodec.decodeFrom(segmentBuffer);
    segmentBuffer.verifyEnd();
  }
}
