package TorraRex;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A message digest of java.security; with a key it gives the HMAC of the data instead.
 */
abstract class HashDigest
{
	private final MessageDigest digest;
	private final byte[] key;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	protected HashDigest(String algorithm, byte[] key) throws CryptoException
	{
		try
		{
			digest = MessageDigest.getInstance(algorithm);
		}
		catch (NoSuchAlgorithmException ex)
		{
			throw new CryptoException(algorithm, "Unknown digest algorithm.", ex);
		}
		this.key = key == null ? null : key.clone();
	}

	public void update(byte[] input, int offset, int count)
	{
		if (key == null)
		{
			digest.update(input, offset, count);
		}
		else
		{
			data.write(input, offset, count);
		}
	}

	/**
	 * Returns the hash (or HMAC) of the data given since the last call, and starts again.
	 */
	public byte[] digest()
	{
		if (key == null)
		{
			return digest.digest();
		}
		byte[] mac = HmacUtil.hmacCompute(digest, HmacUtil.normalizeKey(digest, key), data.toByteArray());
		data.reset();
		return mac;
	}
}
