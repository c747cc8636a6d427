package TorraRex;

/**
 * The unsigned big-endian numbers of an RSA private key.
 */
class RsaKeyData {
	byte[] modulus;
	byte[] publicExponent;
	byte[] primeP;
	byte[] primeQ;
	byte[] privateExponent;
}
