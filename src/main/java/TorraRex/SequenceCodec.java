/*
 * Encodes and decodes a 0x30-tagged pair of nested OfxMessageBase values, name first and value
 * second. encode writes both into a scratch DerReader, wraps them in the tag and appends the
 * bytes; decode must read them back in the same order between openSequence and closeSequence.
 */
package TorraRex;

//*************************************************************************
/**
 * @exclude
 */
class SequenceCodec extends OfxMessageBase
{
  OfxMessageBase nameCodec = new OfxMessageBase();
  OfxMessageBase valueCodec = new OfxMessageBase();

  public SequenceCodec()
  {
    tag = 0x30;
  }

  @Override
  public void encode(DerReader output) throws ErrorUtils
  {
    DerReader segmentBuffer = new DerReader();
    nameCodec.encode(segmentBuffer);
    valueCodec.encode(segmentBuffer);
    segmentBuffer.wrap(tag);
    output.append(segmentBuffer.getData(), segmentBuffer.getOffset(), segmentBuffer.getLength());
  }

  @Override
  public void decode(DerReader input) throws ErrorUtils
  {
    DerReader segmentBuffer = input.openSequence();
    readHeader(segmentBuffer);    
    nameCodec.decode(segmentBuffer);
    valueCodec.decode(segmentBuffer);
    segmentBuffer.closeSequence();   
  }
}
