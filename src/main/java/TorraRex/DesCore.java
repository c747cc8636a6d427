package TorraRex;

/**
 * DES in CBC: the block is XORed with the feedback (the last output, as two words), encrypted,
 * and becomes the next feedback.
 */
final class DesCore
{
	static void cryptBlock(byte[] block, int[] schedule, int[] feedback) throws Exception
	{
		for (int i = 0; i < 8; i++)
		{
			block[i] ^= (byte)(feedback[i / 4] >>> (24 - 8 * (i % 4)));
		}
		SingleKeyCipher.cryptBlock(block, schedule);
		for (int i = 0; i < 8; i++)
		{
			feedback[i / 4] = feedback[i / 4] << 8 | block[i] & 0xFF;
		}
	}
}
