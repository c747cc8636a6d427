package TorraRex;

/**
 * Block cipher with 128-bit blocks and 128 to 256-bit keys.
 */
public class Aes256Spec extends AbstractOfxCommand
{
	/**
	 * Construct the cipher.
	 */
	public Aes256Spec()
	{
		// Init the arrays.
		legalKeySizes = new KeySizes[]{new KeySizes(128, 256, 64)};
		// Keys range from 128 to 256 bits in 64-bit steps, and the block is fixed at 128 bits. The
		// defaults are a 256-bit key, padding 1 and mode 1.
		legalBlockSizes = new KeySizes[]{new KeySizes(128, 128, 0)};
		
		// Set some defaults.
		feedbackSize = 128;
		blockSize = 128;
		keySize = 256;

		padding = 1;
		mode = 1;
	}

	/**
	 * Creates this block cipher's encryptor.
	 */
	@Override
	public CryptoTransform createEncryptor(byte[] key, byte[] iv) 
		throws CryptoException
	{
		return new AesEncryptor(key, iv, padding, mode);
	}

	/**
	 * Creates this block cipher's decryptor.
	 */
	@Override
	public CryptoTransform createDecryptor(byte[] key, byte[] iv) 
		throws CryptoException
	{
		return new AesDecryptor(key, iv, padding, mode);
	}

	/**
	 * Randomize the key.
	 */
	@Override
	public void randomizeKey() throws CryptoException
	{
		// Sizes are held in bits, so the default key is 256 / 8 = 32 bytes and the IV is 128 / 8 =
		// 16 bytes.
		setKey(RandomKeyBytes.generate(keySize / 8));
	}

	/**
	 * Randomize the IV.
	 */
	@Override
	public void randomizeIv() throws CryptoException
	{
		setIv(RandomKeyBytes.generate(blockSize / 8));
	}

	/**
	 * Sets the key.
	 * @param value The byte array key to set.
	 */
	@Override
	public void setKey(byte[] value) throws CryptoException
	{
		super.setKey(value);
	}
}
