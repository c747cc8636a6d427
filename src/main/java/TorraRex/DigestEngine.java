package TorraRex;

import java.security.MessageDigest;

/**
 * A message digest handed out by a CryptoProvider.
 */
class DigestEngine
{
	final MessageDigest messageDigest;

	DigestEngine(MessageDigest messageDigest)
	{
		this.messageDigest = messageDigest;
	}
}
