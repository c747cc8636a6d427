/*
 * Encrypts or decrypts one 8-byte block in place. unpackKey turns the 16 key bytes into four
 * big-endian words, and processForward and processBackward run the same rounds in opposite order
 * with those words.
 */
package TorraRex;

/**
 * XTEA on one 8-byte block, big-endian, with a 128-bit key of four words. Rounds count the
 * Feistel rounds: 64 rounds are the standard 32 cycles.
 */
final class BlockEngine
{
	private static final int DELTA = 0x9E3779B9;

	static void unpackKey(byte[] key, int[] out)
	{
		for (int i = 0; i < 4; i++)
		{
			out[i] = readInt(key, 4 * i);
		}
	}

	static void processForward(byte[] block, int[] key, int rounds)
	{
		int v0 = readInt(block, 0), v1 = readInt(block, 4), sum = 0;
		// Each pass does two Feistel rounds, so an odd rounds count runs one fewer; 64 gives 32
		// passes.
		for (int i = 0; i < rounds / 2; i++)
		{
			v0 += (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + key[sum & 3]);
			sum += DELTA;
			v1 += (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + key[(sum >>> 11) & 3]);
		}
		writeInt(block, 0, v0);
		writeInt(block, 4, v1);
	}

	static void processBackward(byte[] block, int[] key, int rounds)
	{
		// The sum starts where the forward loop ended, DELTA times the passes with 32-bit
		// wrapping, and steps back each pass.
		int v0 = readInt(block, 0), v1 = readInt(block, 4), sum = DELTA * (rounds / 2);
		for (int i = 0; i < rounds / 2; i++)
		{
			v1 -= (((v0 << 4) ^ (v0 >>> 5)) + v0) ^ (sum + key[(sum >>> 11) & 3]);
			sum -= DELTA;
			v0 -= (((v1 << 4) ^ (v1 >>> 5)) + v1) ^ (sum + key[sum & 3]);
		}
		writeInt(block, 0, v0);
		writeInt(block, 4, v1);
	}

	private static int readInt(byte[] bytes, int offset)
	{
		return (bytes[offset] & 0xFF) << 24 | (bytes[offset + 1] & 0xFF) << 16 | (bytes[offset + 2] & 0xFF) << 8 | bytes[offset + 3] & 0xFF;
	}

	private static void writeInt(byte[] bytes, int offset, int value)
	{
		for (int i = 0; i < 4; i++)
		{
			bytes[offset + i] = (byte)(value >>> (24 - 8 * i));
		}
	}
}
