package TorraRex;

/**
 * RC4: the key schedule is the 256-entry permutation, the two working words are i and j.
 */
final class RcEngine
{
	static int[] prepareKey(byte[] key)
	{
		int[] s = new int[256];
		for (int i = 0; i < 256; i++)
		{
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++)
		{
			j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		return s;
	}

	/**
	 * XORs the key stream into data, going on from the working words.
	 */
	static void process(byte[] data, int[] s, int[] working)
	{
		int i = working[0], j = working[1];
		for (int k = 0; k < data.length; k++)
		{
			i = (i + 1) & 0xFF;
			j = (j + s[i]) & 0xFF;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			data[k] ^= (byte)s[(s[i] + s[j]) & 0xFF];
		}
		working[0] = i;
		working[1] = j;
	}
}
