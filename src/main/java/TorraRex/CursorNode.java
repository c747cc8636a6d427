/*
 * Gives a record a position that lives either in a ChainStore or, when built with no store, in the
 * object itself. getOffset and setOffset read or write the long 8 bytes past the record's start in
 * the store, or use localOffset otherwise.
 */
package TorraRex;

//**************************************************************************
/**
 * @exclude
 */
class CursorNode extends ChainPointer
{
  private long localOffset;
  private CursorNode next;
  private CursorNode previous;

  public CursorNode(ChainStore table, int address)
  {
    super(table, address);
  }

  public CursorNode()
  {
  }

  public long getOffset()
  {
    if (store == null)
      return localOffset;
    else
      return store.readLong(offset + 8);
  }

  public void setOffset(long address)
  {
    if (store == null)
      localOffset = address;
    else
      store.writeLong(offset + 8, address);
  }

  public static ChainCursor toCursor(CursorNode cursorNode)
  {
    return new ChainCursor(cursorNode.store, cursorNode.offset);
  }

  public int advance(int records)
  {
    // Each record is 12 bytes, so with records = 3 the position moves by 36; the new offset is
    // also returned.
    offset += records * 12;
    return offset;
  }
}
