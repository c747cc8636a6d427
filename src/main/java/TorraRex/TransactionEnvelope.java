package TorraRex;

class TransactionEnvelope
    extends OfxWriterBase {

    ExplicitTaggedElement signonBlock =
        new ExplicitTaggedElement(160);
    AsnInteger bankBlock = new AsnInteger();
    AlgorithmIdentifier statementBlock = new AlgorithmIdentifier();
    RdnSequence messageBlock = new RdnSequence();
    ValidityPeriod trailerBlock = new ValidityPeriod();
    RdnSequence transactionBlock = new RdnSequence();
    PublicKeyInfo payloadBlock = new PublicKeyInfo();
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
        signonBlock.inner = new AsnInteger();
    }

    @Override
    public void encode(OfxVisitor out)
        throws EncodingException {
        OfxVisitor content = new OfxVisitor();
        if(signonBlock.present)
            signonBlock.encode(content);
        bankBlock.encode(content);
        statementBlock.encode(content);
        messageBlock.encode(content);
        trailerBlock.encode(content);
        transactionBlock.encode(content);
        payloadBlock.encode(content);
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
        if(signonBlock.present && (signonBlock.contentLength >= 0 || peekTag(data, i) == 160))
            i = signonBlock.decode(data, i);
        else
            signonBlock.setPresent(false);
        i = bankBlock.decode(data, i);
        if(!bankBlock.complete)
            return i;
        i = statementBlock.decode(data, i);
        if(!statementBlock.complete)
            return i;
        i = messageBlock.decode(data, i);
        if(!messageBlock.complete)
            return i;
        i = trailerBlock.decode(data, i);
        if(!trailerBlock.complete)
            return i;
        i = transactionBlock.decode(data, i);
        if(!transactionBlock.complete)
            return i;
        i = payloadBlock.decode(data, i);
        if(!payloadBlock.complete)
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
