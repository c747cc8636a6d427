package TorraRex;

import java.util.Arrays;

/**
 * Array helpers.
 */
class ArrayHelper {

	static byte[] subArray(byte[] source, int start, int length) {
		return Arrays.copyOfRange(source, start, start + length);
	}
}
