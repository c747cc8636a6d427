package TorraRex;

import java.nio.ByteBuffer;

/**
 * A store of chain nodes addressed by byte offset. Each field is an
 * unsigned 32-bit value.
 */
class ChainStore {
    private final ByteBuffer buffer;

    /**
     * @param buffer
     *            Bytes that hold the nodes
     */
    public ChainStore(final ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public long readLong(final int offset) {
        return buffer.getInt(offset) & 0xFFFFFFFFL;
    }

    public void writeLong(final int offset, final long value) {
        buffer.putInt(offset, (int) value);
    }
}
