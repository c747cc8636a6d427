/*
 * Builds JCA RSA keys from the numbers that subclasses set. setPassword stores the password, makes
 * the public key when the public exponent is known, and makes the private key in CRT form when
 * both primes and both exponents are known, else from modulus and private exponent alone. Any
 * failure becomes OfxException 280.
 */
package TorraRex;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * Base of the RSA keys: the subclasses fill in the numbers, then setPassword builds the JCA keys.
 */
abstract class RsaKeyBase extends AbstractKeyPair {

	static final int KEY_TYPE_RSA = 1;

	protected BigInteger modulus = null;
	protected BigInteger publicExponent = null;
	protected BigInteger privateExponent = null;
	protected BigInteger primeP = null;
	protected BigInteger primeQ = null;
	protected BigInteger crtCoefficient = null;
	protected String password = null;

	public int getKeyType() {
		return KEY_TYPE_RSA;
	}

	protected void setPassword(String password) {
		this.password = password;
		try {
			KeyFactory factory = getKeyFactory("RSA", null);
			if (publicExponent != null) {
				publicKey = factory.generatePublic(new RSAPublicKeySpec(modulus, publicExponent));
			}
			if (privateExponent != null && primeP != null && primeQ != null && publicExponent != null) {
				BigInteger one = BigInteger.ONE;
				// A given CRT coefficient is used as is; otherwise it is q inverse mod p, which
				// the CRT spec needs.
				BigInteger qInverse = crtCoefficient != null ? crtCoefficient : primeQ.modInverse(primeP);
				// The CRT exponents are derived as d mod (p-1) and d mod (q-1); for example d=7,
				// p=5 gives 7 mod 4 = 3.
				privateKey = factory.generatePrivate(new RSAPrivateCrtKeySpec(modulus, publicExponent,
						privateExponent, primeP, primeQ, privateExponent.mod(primeP.subtract(one)),
						privateExponent.mod(primeQ.subtract(one)), qInverse));
			} else if (privateExponent != null) {
				privateKey = factory.generatePrivate(new RSAPrivateKeySpec(modulus, privateExponent));
			}
			// keySize is the modulus bit length; a null modulus ends in the catch below.
			keySize = modulus.bitLength();
		} catch (Exception e) {
			throw new OfxException(e, 280, "Error decoding key: invalid RSA key.");
		}
	}
}
