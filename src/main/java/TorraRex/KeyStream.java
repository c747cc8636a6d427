package TorraRex;

/**
 * The key stream of traditional zip encryption: three keys, set from the password and then
 * advanced by each plain byte, give the byte that masks the next one.
 */
class KeyStream
{
	private int key0 = 0x12345678;
	private int key1 = 0x23456789;
	private int key2 = 0x34567890;

	public KeyStream(byte[] password)
	{
		for (byte b : password)
		{
			update(b);
		}
	}

	public byte nextByte()
	{
		int t = (key2 | 2) & 0xffff;
		return (byte)((t * (t ^ 1)) >>> 8);
	}

	public void update(byte plain)
	{
		key0 = crc(key0, plain);
		key1 = (key1 + (key0 & 0xff)) * 134775813 + 1;
		key2 = crc(key2, key1 >>> 24);
	}

	// One step of CRC-32 (polynomial 0xEDB88320) over one byte.
	private static int crc(int crc, int b)
	{
		int c = (crc ^ b) & 0xff;
		for (int k = 0; k < 8; k++)
		{
			c = (c & 1) != 0 ? (c >>> 1) ^ 0xEDB88320 : c >>> 1;
		}
		return (crc >>> 8) ^ c;
	}
}
