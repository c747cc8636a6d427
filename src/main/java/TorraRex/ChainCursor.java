package TorraRex;

/**
 * The place of a chain node: its store and its offset there.
 */
class ChainCursor {
    private final ChainStore store;
    private final int offset;

    public ChainCursor(final ChainStore store, final int offset) {
        this.store = store;
        this.offset = offset;
    }

    /**
     * Get the node at the cursor's place.
     */
    public static CursorNode toNode(final ChainCursor cursor) {
        return new CursorNode(cursor.store, cursor.offset);
    }
}
