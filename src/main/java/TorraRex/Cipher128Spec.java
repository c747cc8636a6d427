/*
 * Describes a block cipher with a fixed 128-bit key and a 64-bit block. It hands its key, IV,
 * padding, mode and a round count of 64 to KeyScheduledEncryptor and KeyScheduledDecryptor.
 */
package TorraRex;

public class Cipher128Spec extends AbstractOfxCommand
{
	private int rounds = 0;

	public Cipher128Spec()
	{
		// Init the arrays.
		legalKeySizes = new KeySizes[]{new KeySizes(128, 128, 0)};
		legalBlockSizes = new KeySizes[]{new KeySizes(64, 64, 0)};

		rounds = 64;

		// Set some defaults.
		feedbackSize = 64;
		blockSize = 64;
		keySize = 128;

		padding = 1;
		mode = 1;
	}

	@Override
	public void randomizeKey() throws CryptoException
	{
		// With the default 128-bit key this generates 128 / 8 = 16 random bytes.
		setKey(RandomKeyBytes.generate(keySize / 8));
	}

	@Override
	public void randomizeIv() throws CryptoException
	{
		// The IV is one block, so 64 / 8 = 8 random bytes.
		setIv(RandomKeyBytes.generate(blockSize / 8));
	}

	/**
	 * Creates this block cipher's encryptor.
	 */
	@Override
	public CryptoTransform createEncryptor(byte[] key, byte[] iv)
		throws CryptoException
	{
		return new KeyScheduledEncryptor(key, iv, padding, mode, rounds);
	}

	/**
	 * Creates this block cipher's decryptor.
	 */
	@Override
	public CryptoTransform createDecryptor(byte[] key, byte[] iv)
		throws CryptoException
	{
		return new KeyScheduledDecryptor(key, iv, padding, mode, rounds);
	}
}
