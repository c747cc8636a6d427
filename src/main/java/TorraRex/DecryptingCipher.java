package TorraRex;

/**
 * Decryptor of CipherSpec; OFB and CFB run the forward Blowfish block. macBits is taken and not used: no MAC is computed.
 */
class DecryptingCipher extends BlockCipherBase
{
	private final JceBlock cipher;

	DecryptingCipher(byte[] key, byte[] iv, int mode, int padding, int blockBits, int macBits) throws CryptoException
	{
		super(iv, blockBits / 8, blockBits / 8, padding, mode);
		cipher = new JceBlock("Blowfish", mode == 3 || mode == 4, key);
	}

	@Override
	protected void transformBlock() throws Exception
	{
		cipher.process(state, blockSize);
	}
}
