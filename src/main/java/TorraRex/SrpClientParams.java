/*
 * Builds RSA key values from two encoded blobs, reading each blob's values in a fixed order, then
 * stores the given password.
 */
package TorraRex;

import java.math.BigInteger;

/**
 * Reads key values from a public and a private encoded blob.
 */
class SrpClientParams extends RsaKeyBase {

	public SrpClientParams(BlobReader N, BlobReader g, String I) {

		try {

			// Each read is taken as an unsigned magnitude, and the order of reads must match the
			// blob's layout.
			this.publicExponent = new BigInteger(1, N.readBytes());
			this.modulus = new BigInteger(1, N.readBytes());
			this.privateExponent = new BigInteger(1, g.readBytes());
			this.primeP = new BigInteger(1, g.readBytes());
			this.primeQ = new BigInteger(1, g.readBytes());
			this.crtCoefficient = new BigInteger(1, g.readBytes());
		}
		catch (Exception e) {
			// Any failure while decoding ends here as this error.
			throw new OfxException(280, "Error decoding key: password was incorrect.");
		}

		this.setPassword(I);
	}
}
