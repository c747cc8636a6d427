package TorraRex;

/**
 * Base for crypto providers. A single static default is shared by every caller in the JVM.
 */
abstract class CryptoProvider 
{
	private static CryptoProvider defaultProvider = new DefaultCryptoProvider();
	
	/**
	 * Creates an instance of a class.
	 * @param classObject The class to instantiate.
	 * @return The instance.
	 * @throws Exception If the class cannot be instantiated.
	 */
	public static Object instantiate(Class classObject) throws Exception 
	{
		try 
		{
			return classObject.newInstance();
		}
		catch (Exception ex) 
		{
			throw ex;
		}
	}

	/**
	 * Sets the default provider.
	 */
	public static void setDefaultProvider(boolean mustSupportSsl) 
	{
		setProvider(createProvider(mustSupportSsl));
	}

	/**
	 * Sets the default provider.
	 */
	public static void setProvider(Object p) 
	{
		// Could be a Provider or
		if (p instanceof CryptoProvider) 
		{
			// Accepts either a CryptoProvider or a provider name. Any other type, including null,
			// leaves the default unchanged.
			defaultProvider = (CryptoProvider) p;
		}
		else if (p instanceof String)
		{
			// Or a string.			
			String providerName = (String) p;
			// An empty name, or the built-in provider's name compared ignoring case, restores
			// DefaultCryptoProvider.
			if (providerName == null							//Not set.
				|| providerName.length() == 0
				|| TextUtils.equalsIgnoreCase(providerName, "/n software Default Crypto Provider"))
			{
				defaultProvider = new DefaultCryptoProvider();
			}
			else
			{
				try 
				{
					defaultProvider = new NamedCryptoProvider(providerName);
				}
				catch (Exception ex) 
				{
					// If a named provider cannot be built, the error surfaces as code 202 and the
					// previous default stays in place.
					throw new OfxException(ex, 
						202, 
						"Could not set default crypto provider: " + OfxException.messageOf(ex));
				}
			}
		}
	}
	
	/**
	 * @return The current crypto provider.
	 */
	public static CryptoProvider getProvider() 
	{
		return defaultProvider;	
	}
	
	/**
	 * Creates a new default provider.
	 */
	public static CryptoProvider createProvider(boolean mustSupportSsl) 
	{
		// mustSupportSsl is not consulted; this always returns a DefaultCryptoProvider.
		return new DefaultCryptoProvider();
	}
	
    public abstract String getName();
    
    public abstract DigestEngine getDigest(String algorithm) throws AlgorithmNotFoundException;
   
    public abstract CipherEngine getCipher(String algorithm) throws AlgorithmNotFoundException;
    
    public abstract SignatureEngine getSignature(String algorithm) throws AlgorithmNotFoundException;
    
    public abstract KeyFactoryEngine getKeyFactory(String algorithm) throws AlgorithmNotFoundException;
}
