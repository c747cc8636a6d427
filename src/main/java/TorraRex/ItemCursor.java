package TorraRex;

/**
 * A forward cursor over items.
 */
interface ItemCursor {
    boolean moveNext();

    Object getCurrent();
}
