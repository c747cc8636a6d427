package TorraRex;

/**
 * Byte array helpers.
 */
final class BinaryHelper {
	private BinaryHelper() {
	}

	/**
	 * A copy of the array, or null for null.
	 */
	static byte[] copy(byte[] data) {
		return data == null ? null : data.clone();
	}
}
