package TorraRex;

import java.security.GeneralSecurityException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in counter mode as zip AES entries use it: a little-endian block counter that starts at 1,
 * encrypted and XORed over the data in place.
 */
class AesCipher
{
	private final Cipher cipher;
	private final byte[] counter = new byte[16];
	private final byte[] keyBlock = new byte[16];

	public AesCipher(byte[] key) throws GeneralSecurityException
	{
		cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
	}

	/**
	 * Encrypts (or decrypts) the data in place, one counter block per 16 bytes.
	 */
	public void transform(byte[] data) throws GeneralSecurityException
	{
		for (int i = 0; i < data.length; i += 16)
		{
			int k = 0;
			while (k < 16 && ++counter[k] == 0)
			{
				k++;
			}
			cipher.doFinal(counter, 0, 16, keyBlock, 0);
			for (k = 0; k < 16 && i + k < data.length; k++)
			{
				data[i + k] ^= keyBlock[k];
			}
		}
	}
}
