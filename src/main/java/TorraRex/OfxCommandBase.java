package TorraRex;

/**
 * Base of the symmetric cipher specs: legal sizes, key, IV, mode and padding, and the
 * encryptor and decryptor that a spec makes. Sizes are in bits. Modes: 1 CBC, 2 ECB, 3 OFB,
 * 4 CFB, 5 CTS. Paddings: 1 none, 2 PKCS#7, 3 zeros, 4 ANSI X9.23, 5 ISO 10126.
 */
abstract class OfxCommandBase
{
	protected KeySizes[] legalKeySizes;
	protected KeySizes[] legalBlockSizes;
	protected int feedbackSize;
	protected int blockSize;
	protected int keySize;
	protected int padding;
	protected int mode;

	private byte[] key;
	private byte[] iv;

	public void setKey(byte[] value) throws CryptoException
	{
		boolean legal = false;
		for (KeySizes sizes : legalKeySizes)
		{
			legal |= sizes.accepts(value.length * 8);
		}
		if (!legal)
		{
			throw new CryptoException(getClass().getSimpleName(), "Key size " + value.length * 8 + " bits is not legal.");
		}
		key = value.clone();
		keySize = value.length * 8;
	}

	public byte[] getKey()
	{
		return key == null ? null : key.clone();
	}

	public void setIv(byte[] value) throws CryptoException
	{
		if (value.length * 8 != blockSize)
		{
			throw new CryptoException(getClass().getSimpleName(), "The IV must be " + blockSize / 8 + " bytes.");
		}
		iv = value.clone();
	}

	public byte[] getIv()
	{
		return iv == null ? null : iv.clone();
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setPadding(int padding)
	{
		this.padding = padding;
	}

	public abstract void randomizeKey() throws CryptoException;

	public abstract void randomizeIv() throws CryptoException;

	public abstract CryptoTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException;

	public abstract CryptoTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException;
}
