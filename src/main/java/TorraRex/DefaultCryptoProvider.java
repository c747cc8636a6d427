/*
 * Each getter looks up a JCA engine by algorithm name and wraps it in this program's engine type.
 * The engine comes from the one provider in the field or, when that is null, from the first
 * installed provider that supports the name. A lookup failure (any GeneralSecurityException)
 * becomes AlgorithmNotFoundException, carrying the name and the cause.
 */
package TorraRex;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Signature;
import javax.crypto.Cipher;

/**
 * The JVM's installed security providers, in their order of preference.
 */
class DefaultCryptoProvider extends CryptoProvider
{
	/** The one provider to use, or null for all installed ones. */
	protected Provider provider;

	@Override
	public String getName()
	{
		// With no provider set, the name is "Default" rather than that of any installed provider.
		return provider == null ? "Default" : provider.getName();
	}

	@Override
	public DigestEngine getDigest(String algorithm) throws AlgorithmNotFoundException
	{
		try
		{
			return new DigestEngine(provider == null ? MessageDigest.getInstance(algorithm) : MessageDigest.getInstance(algorithm, provider));
		}
		catch (GeneralSecurityException ex)
		{
			throw new AlgorithmNotFoundException(algorithm, ex);
		}
	}

	@Override
	public CipherEngine getCipher(String algorithm) throws AlgorithmNotFoundException
	{
		try
		{
			// Cipher.getInstance also throws NoSuchPaddingException, a GeneralSecurityException,
			// so a bad transformation such as "AES/XYZ/NoPadding" is reported as not found too.
			return new CipherEngine(provider == null ? Cipher.getInstance(algorithm) : Cipher.getInstance(algorithm, provider));
		}
		catch (GeneralSecurityException ex)
		{
			throw new AlgorithmNotFoundException(algorithm, ex);
		}
	}

	@Override
	public SignatureEngine getSignature(String algorithm) throws AlgorithmNotFoundException
	{
		try
		{
			return new SignatureEngine(provider == null ? Signature.getInstance(algorithm) : Signature.getInstance(algorithm, provider));
		}
		catch (GeneralSecurityException ex)
		{
			throw new AlgorithmNotFoundException(algorithm, ex);
		}
	}

	@Override
	public KeyFactoryEngine getKeyFactory(String algorithm) throws AlgorithmNotFoundException
	{
		try
		{
			return new KeyFactoryEngine(provider == null ? KeyFactory.getInstance(algorithm) : KeyFactory.getInstance(algorithm, provider));
		}
		catch (GeneralSecurityException ex)
		{
			throw new AlgorithmNotFoundException(algorithm, ex);
		}
	}
}
