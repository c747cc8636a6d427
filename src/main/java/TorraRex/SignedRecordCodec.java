package TorraRex;

class SignedRecordCodec extends OfxWriterBase {

    SignaturePart signature;
    OfxWriterBase optionalPart;
    OfxVisitorWriter trailerPart;
    private boolean flagSeen;

    public SignedRecordCodec() {
        super();
        signature = new SignaturePart();
        optionalPart = new OfxWriterBase();
        trailerPart = new OfxVisitorWriter();
        tag = 48;
        flagSeen = false;

        optionalPart.setMode(1);

    }

    @Override
    public void writeTo(final OfxVisitor parent) throws OfxException {
        final OfxVisitor helper = new OfxVisitor();
        signature.writeTo(helper);
        if (optionalPart.isPresent()) {
            optionalPart.writeTo(helper);
        }
        trailerPart.writeTo(helper);
        helper.writeTag(tag);
        parent.append(helper.toBytes());
    }

    @Override
    protected int readFrom(final byte[] data, int pos) {
        pos = signature.parse(data, pos);
        if (!signature.parsed) {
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
            pos = optionalPart.parse(data, pos);
        }

        pos = trailerPart.parse(data, pos);
        if (!trailerPart.parsed) {
            return pos;
        }

        return readEnd(data, pos);
    }

    private void readFlag(final byte[] data, final int pos) {
        if (readByte(data, pos) == 1) {
            optionalPart.setPresent(true);
        } else {
            optionalPart.setPresent(false);
        }
        flagSeen = true;
    }

}
