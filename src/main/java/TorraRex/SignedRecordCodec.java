package TorraRex;

class SignedRecordCodec extends OfxWriterBase {

    ObjectIdentifierElement signature;
    OfxWriterBase optionalPart;
    OfxVisitorWriter trailerPart;
    private boolean flagSeen;

    public SignedRecordCodec() {
        super();
        signature = new ObjectIdentifierElement();
        optionalPart = new OfxWriterBase();
        trailerPart = new OfxVisitorWriter();
        tag = 48;
        flagSeen = false;

        optionalPart.setTag(1);

    }

    @Override
    public void encode(final OfxVisitor parent) throws OfxException {
        final OfxVisitor helper = new OfxVisitor();
        signature.encode(helper);
        if (optionalPart.isPresent()) {
            optionalPart.encode(helper);
        }
        trailerPart.encode(helper);
        helper.wrap(tag);
        parent.write(helper.toByteArray());
    }

    @Override
    protected int readFrom(final byte[] data, int pos) {
        pos = signature.decode(data, pos);
        if (!signature.complete) {
            return pos;
        }

        if (!flagSeen) {
            // optional flag
            if(pos >= data.length){
                return pos;
            }
            readFlag(data, pos);
        }

        // optional part
        if (optionalPart.isPresent()) {
            pos = optionalPart.decode(data, pos);
        }

        pos = trailerPart.decode(data, pos);
        if (!trailerPart.complete) {
            return pos;
        }

        return readEnd(data, pos);
    }

    private void readFlag(final byte[] data, final int pos) {
        if (peekTag(data, pos) == 1) {
            optionalPart.setPresent(true);
        } else {
            optionalPart.setPresent(false);
        }
        flagSeen = true;
    }

}
