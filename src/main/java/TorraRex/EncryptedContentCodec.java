/*
 * Encodes and decodes a structure made of an object identifier, a content element under explicit
 * tag 0xA0, and an optional element tagged 0x31 that follows them. encode writes the parts into a
 * scratch OfxVisitor, wraps them in the 0x30 tag and copies the bytes out. readFrom decodes the
 * identifier first, chooses the content's value type from it, and returns the current index early
 * whenever a part is incomplete. Whether the trailing element is present is decided once, on the
 * first decode that reaches it.
 */
package TorraRex;

//**************************************************************************
/**
 * @exclude
 */
class EncryptedContentCodec extends OfxWriterBase
{
  ObjectIdentifierElement algorithmIdentifier = new ObjectIdentifierElement();
  ExplicitTaggedElement contentBuffer = new ExplicitTaggedElement(0xA0);
  OfxWriterBase ivCodec = new OfxWriterBase();
  private boolean initialized = false;

  public EncryptedContentCodec()
  {
    tag = 0x30;
  }

  @Override
  public void encode(OfxVisitor output) throws OfxException
  {
    OfxVisitor segmentBuffer = new OfxVisitor();
    algorithmIdentifier.encode(segmentBuffer);
    contentBuffer.encode(segmentBuffer);
    if (ivCodec.isPresent())
    {
      // The optional element is always written under tag 0x31.
      ivCodec.setTag(0x31);
      ivCodec.encode(segmentBuffer);
    }
    segmentBuffer.wrap(tag);
    output.write(segmentBuffer.toByteArray());
  }

  @Override
  protected int readFrom(byte[] data, int index)
  {
    index = algorithmIdentifier.decode(data, index);
    if (!algorithmIdentifier.complete) return index;

    // The identifier selects which value object the content is decoded into; any other identifier
    // stops decoding with error 224.
    if (algorithmIdentifier.oid.equals("1.2.840.113549.1.12.10.1.2"))
    {
      KeyBagValue pbeparams = new KeyBagValue();
      index = contentBuffer.decode(data, index, pbeparams);
      if (!contentBuffer.complete) return index;
    }
    else if (algorithmIdentifier.oid.equals("1.2.840.113549.1.12.10.1.3"))
    {
      CertBagValue certBag = new CertBagValue();
      index = contentBuffer.decode(data, index, certBag);
      if (!contentBuffer.complete) return index;
    }
    else
    {
      throw new OfxException(224, 
        "Unrecognized Content-Type object identifier " + algorithmIdentifier.oid);
    }

    // The optional element is looked for only when bytes remain after the content.
    if (index < data.length)
    {
      // Because initialized stays true after the first check, later decodes reuse the stored
      // presence flag instead of peeking again.
      if (!initialized)
        detectIvFlag(data, index);

      if (ivCodec.isPresent())
      {
        index = ivCodec.decode(data, index);
      }
    }

    return readEnd(data, index);
  }

  // Records whether a SET (0x31) follows at the given index.
  private void detectIvFlag(byte[] data, int index)
  {
    if (peekTag(data, index) == 0x31)
      ivCodec.setPresent(true);
    else
      ivCodec.setPresent(false);
    initialized = true;
  }
}
