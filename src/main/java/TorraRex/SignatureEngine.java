package TorraRex;

import java.security.Signature;

/**
 * A signature handed out by a CryptoProvider.
 */
class SignatureEngine
{
	final Signature signature;

	SignatureEngine(Signature signature)
	{
		this.signature = signature;
	}
}
