package TorraRex;

/**
 * The AES key size of a zip AES entry (128, 192 or 256 bits), with the key and salt lengths in
 * bytes that go with it.
 */
class KeyStrength
{
	final int keyLength;
	final int saltLength;

	public KeyStrength(int bits)
	{
		keyLength = bits / 8;
		saltLength = bits / 16;
	}
}
