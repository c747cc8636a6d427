/*
 * Implements two MemoryAccessor operations by delegating straight to ByteUtil: writing a byte
 * range to a long address, and hashing a byte range.
 */
package TorraRex;

//**************************************************************************
/**
 * @exclude
 */
class NativeMemoryAccess extends MemoryAccessor
{
  @Override
  public void writeBytesAt(long address, byte[] values, int start, int count)
  {
    ByteUtil.writeBytes(address, values, start, count);
  }
  
  @Override
  public long hashBytes(byte[] value, int start, int count)
  {
    return ByteUtil.hashBytes(value, start, count);
  }
}
