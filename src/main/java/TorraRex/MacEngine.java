package TorraRex;

import java.security.GeneralSecurityException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 over the data passed through it, the authentication code of zip AES entries.
 */
class MacEngine
{
	private final byte[] key;
	final Mac mac;

	public MacEngine(byte[] key) throws GeneralSecurityException
	{
		this.key = key;
		mac = Mac.getInstance("HmacSHA1");
	}

	public void init() throws GeneralSecurityException
	{
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
	}

	/**
	 * Adds the bytes to the code and copies them to out.
	 */
	public void process(byte[] in, int inOffset, int length, byte[] out, int outOffset)
	{
		mac.update(in, inOffset, length);
		System.arraycopy(in, inOffset, out, outOffset, length);
	}

	public void update(byte[] in, int offset, int length)
	{
		mac.update(in, offset, length);
	}
}
