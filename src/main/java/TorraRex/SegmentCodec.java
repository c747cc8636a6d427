/*
 * Encodes and decodes a 0x30-tagged pair of nested OfxMessageBase values, header first and body
 * second. encode builds both into a scratch DerReader, wraps it in the tag and appends the wrapped
 * bytes to the output. decode opens the sequence, reads its header, decodes both parts in the same
 * order and closes the sequence.
 */
package TorraRex;

//**************************************************************************
/**
 * @exclude
 */
class SegmentCodec extends OfxMessageBase
{
  OfxMessageBase headerCodec = new OfxMessageBase();
  OfxMessageBase bodyCodec = new OfxMessageBase();

  public SegmentCodec()
  {
    tag = 0x30;
  }

  @Override
  public void encode(DerReader output) throws ErrorUtils
  {
    DerReader segmentBuffer = new DerReader();
    headerCodec.encode(segmentBuffer);
    bodyCodec.encode(segmentBuffer);
    segmentBuffer.wrap(tag);
    output.append(segmentBuffer.getData(), segmentBuffer.getOffset(), segmentBuffer.getLength());
  }

  @Override
  public void decode(DerReader input) throws ErrorUtils
  {
    DerReader segmentBuffer = input.openSequence();
    readHeader(segmentBuffer);    
    headerCodec.decode(segmentBuffer);
    bodyCodec.decode(segmentBuffer);
    segmentBuffer.closeSequence();
  }
}
