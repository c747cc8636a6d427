/*
 * Holds the DSA domain parameters p, q and g, with private x and public y. setPassword stores the
 * password, then turns whichever of y and x are set into JCA public and private keys and records
 * the key size as p's bit length. Any failure, including p still being null, becomes error 280.
 */
package TorraRex;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

/**
 * Base of the DSA keys: the subclasses fill in the numbers, then setPassword builds the JCA keys.
 */
abstract class DsaKeyBase extends AbstractKeyPair {

	static final int KEY_TYPE_DSA = 2;

	protected BigInteger p = null;
	protected BigInteger q = null;
	protected BigInteger g = null;
	protected BigInteger x = null;
	protected BigInteger y = null;
	protected String password = null;

	public int getKeyType() {
		return KEY_TYPE_DSA;
	}

	protected void setPassword(String password) {
		this.password = password;
		try {
			KeyFactory factory = getKeyFactory("DSA", null);
			if (y != null) {
				publicKey = factory.generatePublic(new DSAPublicKeySpec(y, p, q, g));
			}
			if (x != null) {
				privateKey = factory.generatePrivate(new DSAPrivateKeySpec(x, p, q, g));
			}
			keySize = p.bitLength();
		} catch (Exception e) {
			throw new ErrorUtils(280, "Error decoding key: invalid DSA key.");
		}
	}
}
