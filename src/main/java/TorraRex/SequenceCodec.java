package TorraRex;

//*************************************************************************
/**
 * @exclude
 */
class SequenceCodec extends DerCodec
{
  NameCodec nameCodec = new NameCodec();
  ValueCodec valueCodec = new ValueCodec();

  public SequenceCodec()
  {
    tag = 0x30;
  }

  @Override
  public void encodeTo(DerReader output) throws ErrorUtils
  {
    DerReader segmentBuffer = new DerReader();
    nameCodec.encodeTo(segmentBuffer);
    valueCodec.encodeTo(segmentBuffer);
    segmentBuffer.wrapSequence();
    output.append(segmentBuffer.getData(), segmentBuffer.getOffset(), segmentBuffer.getLength(), segmentBuffer.getFlags());
  }

  @Override
  public void decodeFrom(DerReader input) throws ErrorUtils
  {
    DerReader segmentBuffer = input.readNested();
    checkTag(segmentBuffer);    
    nameCodec.decodeFrom(segmentBuffer);
    valueCodec.decodeFrom(segmentBuffer);
    segmentBuffer.verifyEnd();   
  }
}
