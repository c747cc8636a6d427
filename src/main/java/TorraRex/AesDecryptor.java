package TorraRex;

/**
 * Decryptor of Aes256Spec; OFB and CFB run the forward AES block.
 */
class AesDecryptor extends BlockCipherBase
{
	private final JceBlock cipher;

	AesDecryptor(byte[] key, byte[] iv, int padding, int mode) throws CryptoException
	{
		super(iv, 16, 16, padding, mode);
		cipher = new JceBlock("AES", mode == 3 || mode == 4, key);
	}

	@Override
	protected void transformBlock() throws Exception
	{
		cipher.process(state, blockSize);
	}
}
