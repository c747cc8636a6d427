package TorraRex;

import java.util.Arrays;

/**
 * Byte array helpers.
 */
class ArrayUtil
{
	/**
	 * A copy of length bytes of src from offset.
	 */
	static byte[] copyRange(byte[] src, int offset, int length)
	{
		return Arrays.copyOfRange(src, offset, offset + length);
	}
}
