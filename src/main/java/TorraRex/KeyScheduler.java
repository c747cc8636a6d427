package TorraRex;

/**
 * Key of one DES stage. The block work is done by javax.crypto, which makes the round keys
 * itself, so the schedule keeps the stage's eight key bytes as its first two words.
 */
final class KeyScheduler
{
	static void expand(byte[] key, int offset, int[] schedule)
	{
		for (int i = 0; i < 8; i++)
		{
			schedule[i / 4] = schedule[i / 4] << 8 | key[offset + i] & 0xFF;
		}
	}

	/**
	 * Back to key bytes: the first two words of each schedule, in order.
	 */
	static byte[] keyBytes(int[]... schedules)
	{
		byte[] key = new byte[8 * schedules.length];
		for (int i = 0; i < key.length; i++)
		{
			key[i] = (byte)(schedules[i / 8][i % 8 / 4] >>> (24 - 8 * (i % 4)));
		}
		return key;
	}
}
