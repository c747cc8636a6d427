package TorraRex;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Abstract public/private key class.
 */
abstract class AbstractKeyPair {

	protected PrivateKey privateKey = null;
	protected PublicKey publicKey = null;
	protected int keySize = 0;

	public PrivateKey getPrivateKey() {
		return this.privateKey;
	}

	public PublicKey getPublicKey() {
		return this.publicKey;
	}

	/**
	 * Returns the key size.
	 */
	public int getKeySize() {
		return this.keySize;
	}

	/**
	 * Type of key represented by this object.
	 */
	public abstract int getKeyType();

	/**
	 * Gets a KeyFactory given an algorithm and a provider.
	 */
	protected static KeyFactory getKeyFactory(final String algorithm, final String provider) throws Exception {

		if ((provider != null) && (provider.length() > 0)) {
			return KeyFactory.getInstance(algorithm, provider);
		}

		return KeyFactory.getInstance(algorithm);
	}

}
