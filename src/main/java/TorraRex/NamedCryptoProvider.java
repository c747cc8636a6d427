package TorraRex;

import java.security.Security;

/**
 * One installed security provider, chosen by its name.
 */
class NamedCryptoProvider extends DefaultCryptoProvider
{
	NamedCryptoProvider(String name) throws AlgorithmNotFoundException
	{
		provider = Security.getProvider(name);
		if (provider == null)
		{
			throw new AlgorithmNotFoundException(name, null);
		}
	}
}
