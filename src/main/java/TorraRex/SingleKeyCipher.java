/*
 * Expands a key into a 32-int schedule; cryptBlock turns that schedule back into key bytes and
 * runs one 8-byte DES block through them.
 */
package TorraRex;

/**
 * DES encryption of one 8-byte block (javax.crypto).
 */
final class SingleKeyCipher
{
	static int[] expandKey(byte[] key)
	{
		int[] schedule = new int[32];
		KeyScheduler.expand(key, 0, schedule);
		return schedule;
	}

	static void cryptBlock(byte[] block, int[] schedule) throws Exception
	{
		new JceBlock("DES", true, KeyScheduler.keyBytes(schedule)).process(block, 8);
	}
}
