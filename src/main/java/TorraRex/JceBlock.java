package TorraRex;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One block cipher of javax.crypto, keyed once, run block by block (ECB, no padding); the
 * modes and paddings are done by the transform that holds it.
 */
final class JceBlock
{
	private final Cipher cipher;

	JceBlock(String algorithm, boolean encrypt, byte[] key) throws CryptoException
	{
		try
		{
			cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
			cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm));
		}
		catch (GeneralSecurityException | IllegalArgumentException ex)
		{
			throw new CryptoException(algorithm, "Cannot use the key: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Transforms the first length bytes of block in place.
	 */
	void process(byte[] block, int length) throws GeneralSecurityException
	{
		byte[] result = cipher.doFinal(block, 0, length);
		System.arraycopy(result, 0, block, 0, length);
	}
}
