package TorraRex;

/**
 * Encryptor of CipherSpec: Blowfish (javax.crypto) with a 128-bit key. macBits is taken and not used: no MAC is computed.
 */
class EncryptingCipher extends CipherModeBase
{
	private final JceBlock cipher;

	EncryptingCipher(byte[] key, byte[] iv, int mode, int padding, int blockBits, int macBits) throws CryptoException
	{
		super(iv, blockBits / 8, blockBits / 8, padding, mode);
		cipher = new JceBlock("Blowfish", true, key);
	}

	@Override
	protected void transformBlock() throws Exception
	{
		cipher.process(state, blockSize);
	}
}
