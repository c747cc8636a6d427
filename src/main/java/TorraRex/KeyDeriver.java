/*
 * Each call to derive draws a fresh salt and refills all four fields, which the getters then hand
 * out as they stand; before the first derive they return null. The salt field is shared with
 * pbkdf2, so derive must set it before the key material is computed.
 */
package TorraRex;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Derives the keys of a zip AES entry from a password: PBKDF2 with HMAC-SHA1, 1000 rounds, over
 * a random salt, gives the AES key, the MAC key and the 2-byte password verifier.
 */
class KeyDeriver
{
	private byte[] salt;
	private byte[] aesKey;
	private byte[] macKey;
	private byte[] verifier;

	public void derive(byte[] password, KeyStrength strength) throws GeneralSecurityException
	{
		salt = new byte[strength.saltLength];
		new SecureRandom().nextBytes(salt);
		int n = strength.keyLength;
		// The material is 2n+2 bytes. For 256 bits, n=32 gives 66 bytes: the AES key is bytes
		// 0..31, the MAC key 32..63 and the verifier 64..65.
		byte[] material = pbkdf2(password, 1000, 2 * n + 2);
		aesKey = Arrays.copyOfRange(material, 0, n);
		macKey = Arrays.copyOfRange(material, n, 2 * n);
		verifier = Arrays.copyOfRange(material, 2 * n, 2 * n + 2);
	}

	private byte[] pbkdf2(byte[] password, int rounds, int length) throws GeneralSecurityException
	{
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(password, "HmacSHA1"));
		byte[] out = new byte[length];
		// Each block is a 20-byte HMAC-SHA1 result, XORed over all rounds, with its 1-based index
		// as four big-endian bytes. So 66 bytes need four blocks, and only 6 bytes of the last are
		// taken.
		for (int block = 1, done = 0; done < length; block++)
		{
			mac.update(salt);
			byte[] u = mac.doFinal(new byte[] {(byte)(block >>> 24), (byte)(block >>> 16), (byte)(block >>> 8), (byte)block});
			byte[] t = u.clone();
			for (int r = 1; r < rounds; r++)
			{
				u = mac.doFinal(u);
				for (int i = 0; i < t.length; i++)
				{
					t[i] ^= u[i];
				}
			}
			int take = Math.min(t.length, length - done);
			System.arraycopy(t, 0, out, done, take);
			done += take;
		}
		return out;
	}

	public byte[] getSalt()
	{
		return salt;
	}

	public byte[] getAesKey()
	{
		return aesKey;
	}

	public byte[] getMacKey()
	{
		return macKey;
	}

	public byte[] getPasswordVerifier()
	{
		return verifier;
	}
}
