package TorraRex;

class ChainPointer {
    /**
     * Construct a chain node that keeps its value and next node locally.
     */
    public ChainPointer() {
        store = null;
    }

    /**
     * Construct a chain wrapper around an existing chain.
     *
     * @param store
     *            Store that contains the data
     * @param offset
     *            Offset of the chain node in the store
     */
    public ChainPointer(final ChainStore store, final int offset) {
        this.store = store;
        this.offset = offset;
    }

    /**
     * Get the value of the chain node.
     */
    public long getValue() {
        if (store == null) {
            return localValue;
        }
        return store.readLong(offset + 0);
    }

    /**
     * Set the value of the chain node.
     */
    public void setValue(final long value) {
        if (store == null) {
            localValue = value;
        } else {
            store.writeLong(offset + 0, value);
        }
    }

    /**
     * Get the next node in the chain.
     */
    public ChainPointer getNext() {
        if (store == null) {
            return localNext;
        }
        final int nextOffset = (int) store.readLong(offset + 4);
        if (nextOffset == 0) {
            return null;
        }
        return new ChainPointer(store, nextOffset);
    }

    /**
     * Set the next value in the chain.
     */
    public void setNext(final ChainPointer value) {
        if (store == null) {
            localNext = value;
        } else {
            store.writeLong(offset + 4, (value == null) ? 0L : value.offset);
        }
    }

    /**
     * Determine whether this chain node has a 'next' member.
     *
     * @return True if a next node exists, false otherwise
     */
    public boolean hasNext() {
        return getNext() != null;
    }

    /*
     * Insert the given object into the chain after this object.
     */
    public void insertAfter(final ChainPointer obj) {
        obj.setNext(getNext());
        setNext(obj);
    }

    /**
     * Remove the 'next' member from the chain.
     */
    public void removeNext() {
        setNext(getNext().getNext());
    }

    /**
     * Take the node after this one off the chain and decrement the count.
     */
    public ChainCursor pop() {
        final ChainPointer next = getNext();
        removeNext();
        setValue(getValue() - 1);
        return toCursor(next);
    }

    /**
     * Get a cursor wrapper around the given node.
     */
    public static ChainCursor toCursor(final ChainPointer value) {
        return new ChainCursor(value.store, value.offset);
    }

    /**
     * Push a value onto the chain.
     *
     * @param cursor
     *            Cursor of the node to insert
     * @param itemPage
     *            Page that contains the data
     */
    public void push(final ChainCursor cursor, final int itemPage) {
        // Insert node
        final CursorNode next = ChainCursor.toNode(cursor);
        insertAfter(next);
        next.setValue(4294967295L);
        next.setOffset(itemPage);

        // Update count
        setValue(getValue() + 1);
    }

    ChainStore store;
    int offset;
    private long localValue;
    private ChainPointer localNext;
}
