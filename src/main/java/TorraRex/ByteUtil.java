/*
 * Copies a range of a byte array to a raw native address, and hashes byte ranges. writeBytes loads
 * the Unsafe handles once, by reflection, before copying.
 */
package TorraRex;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

//**************************************************************************
/**
 * Byte helpers: copying bytes to a native address (through sun.misc.Unsafe,
 * reached by reflection) and a 64-bit FNV-1a hash of a byte range.
 */
final class ByteUtil
{
  private static Object unsafe;
  private static Method copyMemory;
  private static long arrayBase;

  private ByteUtil()
  {
  }

  private static synchronized void loadUnsafe() throws ReflectiveOperationException
  {
    if (unsafe != null)
      return;
    Class<?> type = Class.forName("sun.misc.Unsafe");
    Field field = type.getDeclaredField("theUnsafe");
    field.setAccessible(true);
    Object instance = field.get(null);
    copyMemory = type.getMethod("copyMemory", Object.class, long.class, Object.class, long.class, long.class);
    arrayBase = ((Number) type.getMethod("arrayBaseOffset", Class.class).invoke(instance, byte[].class)).longValue();
    // Set last, so the null check above skips loading only once copyMemory and arrayBase are both
    // set.
    unsafe = instance;
  }

  public static void writeBytes(long address, byte[] values, int start, int count)
  {
    // For start 2, count 5 and a 6-byte array, 7 exceeds 6 and the copy is refused.
    if (start < 0 || count < 0 || start + count > values.length)
      throw new ArrayIndexOutOfBoundsException(start + count);
    try
    {
      loadUnsafe();
      copyMemory.invoke(unsafe, values, arrayBase + start, null, address, (long) count);
    }
    catch (ReflectiveOperationException e)
    {
      throw new AppException(e, "Native memory is not available: " + e);
    }
  }

  public static long hashBytes(byte[] value, int start, int count)
  {
    long hash = 0xcbf29ce484222325L;
    // Each byte is XORed in and the hash is then multiplied, wrapping at 64 bits; a count of 0
    // returns the starting value.
    for (int i = start; i < start + count; i++)
    {
      hash ^= value[i] & 0xff;
      hash *= 0x100000001b3L;
    }
    return hash;
  }
}
