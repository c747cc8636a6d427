package TorraRex;

import java.security.SecureRandom;

/**
 * Random bytes for keys, IVs and padding.
 */
final class RandomKeyBytes
{
	private static final SecureRandom RANDOM = new SecureRandom();

	static byte[] generate(int count)
	{
		byte[] bytes = new byte[count];
		RANDOM.nextBytes(bytes);
		return bytes;
	}
}
