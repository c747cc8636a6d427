package TorraRex;

class TransactionEnvelope
    extends AsnStructure {

    ExplicitTaggedElement signonBlock =
        new ExplicitTaggedElement(160);
    AsnBigInteger bankBlock = new AsnBigInteger();
    AlgorithmIdentifier statementBlock = new AlgorithmIdentifier();
    DistinguishedName messageBlock = new DistinguishedName();
    ValidityPeriod trailerBlock = new ValidityPeriod();
    DistinguishedName transactionBlock = new DistinguishedName();
    PublicKeyInfo payloadBlock = new PublicKeyInfo();
    TaggedElement tag161Flag = new TaggedElement();
    TaggedElement tag162Flag = new TaggedElement();
    TaggedElement tag163Flag = new TaggedElement();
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
    public void encode(DerOutput out)
        throws EncodingException {
        DerOutput content = new DerOutput();
        if(signonBlock.present)
            signonBlock.encode(content);
        bankBlock.encode(content);
        statementBlock.encode(content);
        messageBlock.encode(content);
        trailerBlock.encode(content);
        transactionBlock.encode(content);
        payloadBlock.encode(content);
        content.wrap(tag);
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
        out.write(content.toByteArray());
    }

    @Override
    protected int parseContents(byte data[], int i)
    {
        if(i >= data.length)
            return i;
        if(peekTag(data, i) == 160)
            i = signonBlock.parse(data, i);
        else
            signonBlock.setPresent(false);
        i = bankBlock.parse(data, i);
        if(!bankBlock.parsed)
            return i;
        i = statementBlock.parse(data, i);
        if(!statementBlock.parsed)
            return i;
        i = messageBlock.parse(data, i);
        if(!messageBlock.parsed)
            return i;
        i = trailerBlock.parse(data, i);
        if(!trailerBlock.parsed)
            return i;
        i = transactionBlock.parse(data, i);
        if(!transactionBlock.parsed)
            return i;
        i = payloadBlock.parse(data, i);
        if(!payloadBlock.parsed)
            return i;
        if(!tag161Seen)
        {
            if(i >= data.length)
                return i;
            checkTag161(data, i);
        }
        if(tag161Flag.isPresent())
            i = tag161Flag.parse(data, i);
        if(!tag162Seen)
        {
            if(i >= data.length)
                return i;
            checkTag162(data, i);
        }
        if(tag162Flag.isPresent())
            i = tag162Flag.parse(data, i);
        if(!tag163Seen)
        {
            if(i >= data.length)
                return i;
            checkTag163(data, i);
        }
        if(tag163Flag.isPresent())
            i = tag163Flag.parse(data, i);
        return endStructure(data, i);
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
