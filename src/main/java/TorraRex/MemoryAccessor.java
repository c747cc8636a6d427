package TorraRex;

//**************************************************************************
/**
 * Access to native memory and byte hashing.
 */
abstract class MemoryAccessor
{
  public abstract void writeBytesAt(long address, byte[] values, int start, int count);

  public abstract long hashBytes(byte[] value, int start, int count);
}
