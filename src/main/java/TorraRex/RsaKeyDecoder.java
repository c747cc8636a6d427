package TorraRex;

import java.math.BigInteger;

/**
 * An Rsa key class. Decodes an RSA key from a bit of data based on the given
 * passphrase then converts that into an RsaKey value.
 */
class RsaKeyDecoder extends RsaKeyBase {
	public RsaKeyDecoder(byte[] keyData, String passphrase) {
		DerReader inner = new DerReader(keyData);
		byte[] data = null;

		try {
			// get the contents of the outer sequence.
			inner.readSequence();
			data = inner.readValue();
		} catch (Exception e) {
			throw new OfxException(280,
					"Error decoding key: password was incorrect.");
		}

		// if this field is constructed, read past its header and take the
		// following field.
		if ((inner.getTag() & 0x10) == 16) {
			DerReader test = new DerReader(data);
			test.readTag();
			test.readLength();
			data = inner.readValue();
		}

		// if the field is wrapped, drop its leading byte and read the
		// sequence inside.
		if ((inner.getTag() & 3) == 3) {
			byte skip = data[0];
			inner = new DerReader(ArrayUtil.copyRange(data, 1,
					data.length - 1));
			inner.readSequence();
			data = inner.readValue();
		}

		if ((inner.getTag() & 2) != 2) {
			throw new OfxException(280,
					"Unknown ASN.1 format for RSA key.");
		}

		// at last, pull out the modulus and exponent.
		try {
			this.modulus = new BigInteger(1, data);
			this.publicExponent = new BigInteger(1, inner.readValue());
		} catch (Exception e) {
			throw new OfxException(280,
					"Error decoding key: password was incorrect.");
		}

		setPassword(passphrase);
	}

}
