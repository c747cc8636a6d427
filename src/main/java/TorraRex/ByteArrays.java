package TorraRex;

/**
 * Shared byte arrays.
 */
class ByteArrays
{
	static final byte[] EMPTY = new byte[0];
}
