/*
 * Encodes and decodes a record made of an identifier, an optional part and a value, wrapped under
 * the tag set in the constructor. encode writes the parts into a temporary visitor and wraps them
 * for the parent. readFrom decodes the parts in the same order and peeks once whether the next tag
 * equals the optional part's tag.
 */
package TorraRex;

class SignedRecordCodec extends OfxWriterBase {

    ObjectIdentifierElement extensionId;
    OfxWriterBase optionalPart;
    OfxVisitorWriter extensionValue;
    private boolean flagSeen;

    public SignedRecordCodec() {
        super();
        extensionId = new ObjectIdentifierElement();
        optionalPart = new OfxWriterBase();
        extensionValue = new OfxVisitorWriter();
        tag = 48;
        flagSeen = false;

        optionalPart.setTag(1);

    }

    @Override
    public void encode(final OfxVisitor parent) throws OfxException {
        final OfxVisitor helper = new OfxVisitor();
        extensionId.encode(helper);
        if (optionalPart.isPresent()) {
            optionalPart.encode(helper);
        }
        extensionValue.encode(helper);
        helper.wrap(tag);
        parent.write(helper.toByteArray());
    }

    @Override
    protected int readFrom(final byte[] data, int pos) {
        // When the identifier or the value is not complete, readFrom returns the position reached
        // so far.
        pos = extensionId.decode(data, pos);
        if (!extensionId.complete) {
            return pos;
        }

        if (!flagSeen) {
            // optional flag
            if(pos >= data.length){
                return pos;
            }
            // readFlag peeks without moving pos, and flagSeen keeps this check from running again.
            readFlag(data, pos);
        }

        // optional part
        if (optionalPart.isPresent()) {
            pos = optionalPart.decode(data, pos);
        }

        pos = extensionValue.decode(data, pos);
        if (!extensionValue.complete) {
            return pos;
        }

        // readEnd is reached only after the value is complete.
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
