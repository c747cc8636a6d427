package TorraRex;

class TransactionEnvelope
    extends OfxWriterBase {

    ExplicitTaggedElement version =
        new ExplicitTaggedElement(160);
    AsnInteger serialNumber = new AsnInteger();
    AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier();
    RdnSequence issuer = new RdnSequence();
    ValidityPeriod validity = new ValidityPeriod();
    RdnSequence subject = new RdnSequence();
    PublicKeyInfo subjectPublicKeyInfo = new PublicKeyInfo();
    OfxWriterBase tag161Flag = new OfxWriterBase();
    OfxWriterBase tag162Flag = new OfxWriterBase();
    OfxWriterBase tag163Flag = new OfxWriterBase();
    private boolean tag161Seen;
    private boolean tag162Seen;
    private boolean tag163Seen;

    public TransactionEnvelope() {
        tag161Seen = false;
        tag162Seen = false;
        tag163Seen = false;
        tag = 48;
        tag161Flag.setTag(161);
        tag162Flag.setTag(162);
        tag163Flag.setTag(163);
        tag161Flag.setPresent(false);
        tag162Flag.setPresent(false);
        tag163Flag.setPresent(false);
        version.inner = new AsnInteger();
    }

    @Override
    public void encode(OfxVisitor out)
        throws EncodingException {
        OfxVisitor content = new OfxVisitor();
        if(version.present)
            version.encode(content);
        serialNumber.encode(content);
        signatureAlgorithm.encode(content);
        issuer.encode(content);
        validity.encode(content);
        subject.encode(content);
        subjectPublicKeyInfo.encode(content);
        if(tag161Flag.isPresent())
        {
            tag161Flag.setTag(161);
            tag161Flag.encode(content);
        }
        if(tag162Flag.isPresent())
        {
            tag162Flag.setTag(162);
            tag162Flag.encode(content);
        }
        if(tag163Flag.isPresent())
        {
            tag163Flag.setTag(163);
            tag163Flag.encode(content);
        }
        content.wrap(tag);
        out.write(content.toByteArray());
    }

    @Override
    protected int readFrom(byte data[], int i)
    {
        if(i >= data.length)
            return i;
        if(version.present && (version.contentLength >= 0 || peekTag(data, i) == 160))
            i = version.decode(data, i);
        else
            version.setPresent(false);
        i = serialNumber.decode(data, i);
        if(!serialNumber.complete)
            return i;
        i = signatureAlgorithm.decode(data, i);
        if(!signatureAlgorithm.complete)
            return i;
        i = issuer.decode(data, i);
        if(!issuer.complete)
            return i;
        i = validity.decode(data, i);
        if(!validity.complete)
            return i;
        i = subject.decode(data, i);
        if(!subject.complete)
            return i;
        i = subjectPublicKeyInfo.decode(data, i);
        if(!subjectPublicKeyInfo.complete)
            return i;
        if(!tag161Seen)
        {
            if(i >= data.length)
                return readEnd(data, i);
            checkTag161(data, i);
        }
        if(tag161Flag.isPresent())
            i = tag161Flag.decode(data, i);
        if(!tag162Seen)
        {
            if(i >= data.length)
                return readEnd(data, i);
            checkTag162(data, i);
        }
        if(tag162Flag.isPresent())
            i = tag162Flag.decode(data, i);
        if(!tag163Seen)
        {
            if(i >= data.length)
                return readEnd(data, i);
            checkTag163(data, i);
        }
        if(tag163Flag.isPresent())
            i = tag163Flag.decode(data, i);
        return readEnd(data, i);
    }

    private void checkTag161(byte data[], int i) {
        if(peekTag(data, i) == 161)
            tag161Flag.setPresent(true);
        tag161Seen = true;
    }

    private void checkTag162(byte data[], int i) {
        if(peekTag(data, i) == 162)
            tag162Flag.setPresent(true);
        tag162Seen = true;
    }

    private void checkTag163(byte data[], int i) {
        if(peekTag(data, i) == 163)
            tag163Flag.setPresent(true);
        tag163Seen = true;
    }
}
