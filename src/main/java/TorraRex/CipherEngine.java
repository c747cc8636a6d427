package TorraRex;

import javax.crypto.Cipher;

/**
 * A cipher handed out by a CryptoProvider.
 */
class CipherEngine
{
	final Cipher cipher;

	CipherEngine(Cipher cipher)
	{
		this.cipher = cipher;
	}
}
