package TorraRex;

import java.security.KeyFactory;

/**
 * A key factory handed out by a CryptoProvider.
 */
class KeyFactoryEngine
{
	final KeyFactory keyFactory;

	KeyFactoryEngine(KeyFactory keyFactory)
	{
		this.keyFactory = keyFactory;
	}
}
