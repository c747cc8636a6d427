package TorraRex;

//**************************************************************************
/**
 * @exclude
 */
class EncryptedContentCodec extends Asn1Element
{
  ObjectIdentifierElement algorithmIdentifier = new ObjectIdentifierElement();
  ExplicitElement contentBuffer = new ExplicitElement(0xA0);
  OptionalElement ivCodec = new OptionalElement();
  private boolean initialized = false;

  public EncryptedContentCodec()
  {
    tag = 0x30;
  }

  @Override
  public void encodeTo(OfxVisitor output) throws OfxException
  {
    OfxVisitor segmentBuffer = new OfxVisitor();
    algorithmIdentifier.encode(segmentBuffer);
    contentBuffer.encode(segmentBuffer);
    if (ivCodec.isPresent())
    {
      ivCodec.setTag(0x31);
      ivCodec.encode(segmentBuffer);
    }
    segmentBuffer.wrap(tag);
    output.write(segmentBuffer.toByteArray());
  }

  @Override
  protected int decodeFrom(byte[] data, int index)
  {
    index = algorithmIdentifier.decode(data, index);
    if (!algorithmIdentifier.valid) return index;

    OfxException error = null; 
    if (algorithmIdentifier.oid.equals("1.2.840.113549.1.12.10.1.2"))
    {
      KeyBagValue pbeparams = new KeyBagValue();
      index = contentBuffer.decode(data, index, pbeparams);
      if (!algorithmIdentifier.valid) return index;
    }
    else if (algorithmIdentifier.oid.equals("1.2.840.113549.1.12.10.1.3"))
    {
      CertBagValue ripemd128Params = new CertBagValue();
      index = contentBuffer.decode(data, index, ripemd128Params);
      if (!algorithmIdentifier.valid) return index;
    }
    else
    {
      error = new OfxException(224, 
        "Unrecognized Content-Type object identifier " + algorithmIdentifier.oid);
    }

    if (index < data.length)
    {
      if (!initialized)
        detectIvFlag(data, index);

      if (ivCodec.isPresent())
      {
        index = ivCodec.decode(data, index);
      }
    }

    return endDecode(data, index);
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
