package TorraRex;

/**
 * Encryptor of Aes256Spec; the AES block comes from javax.crypto.
 */
class AesEncryptor extends CipherModeBase
{
	private final JceBlock cipher;

	AesEncryptor(byte[] key, byte[] iv, int padding, int mode) throws CryptoException
	{
		super(iv, 16, 16, padding, mode);
		cipher = new JceBlock("AES", true, key);
	}

	@Override
	protected void transformBlock() throws Exception
	{
		cipher.process(state, blockSize);
	}
}
