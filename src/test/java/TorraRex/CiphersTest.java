/*
 * Checks the project's block ciphers and SHA-384 digest against javax.crypto and java.security.
 * Each cipher spec is round-tripped for mode and padding numbers 1 to 5. Where the JDK offers the
 * same algorithm, mode and padding, the output is also compared byte for byte. Fixed vectors check
 * the 8-byte-block cipher. Bad keys, IVs, input lengths and corrupted ciphertext must be refused.
 */
package TorraRex;

import static org.junit.jupiter.api.Assertions.*;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class CiphersTest {

	/**
	 * Both arrays are indexed by the spec's mode and padding numbers, so index 0 is unused. A null
	 * padding means no JDK match, and that comparison is skipped.
	 */
	static final String[] MODES = {"", "CBC", "ECB", "OFB", "CFB", "CTS"};
	static final String[] JDK_PADS = {"", "NoPadding", "PKCS5Padding", null, null, "ISO10126Padding"};

	static byte[] run(CryptoTransform t, byte[] data) throws Exception {
		return t.doFinal(data, 0, data.length);
	}

	/** Each mode and padding: round trip; output as javax.crypto's where it has the pair. */
	static void roundTrips(OfxCommandBase spec, String jdkAlg, int block) throws Exception {
		spec.randomizeKey();
		spec.randomizeIv();
		for (int mode = 1; mode <= 5; mode++) {
			for (int pad = 1; pad <= 5; pad++) {
				spec.setMode(mode);
				spec.setPadding(pad);
				// Padding 1 is compared with NoPadding, which in CBC and ECB takes only whole
				// blocks, so two blocks are used. Every other case adds 5 bytes, e.g. 37 bytes for
				// a 16-byte block.
				int len = pad == 1 && mode < 3 ? 2 * block : 2 * block + 5;
				byte[] data = RandomKeyBytes.generate(len);
				data[len - 1] = 7;
				byte[] enc = run(spec.createEncryptor(spec.getKey(), spec.getIv()), data);
				assertArrayEquals(data, run(spec.createDecryptor(spec.getKey(), spec.getIv()), enc), mode + "/" + pad);
				// Modes 3 to 5 are compared with the JDK only without padding. For modes 1 and 2,
				// the padding number picks the JDK name.
				String jdkPad = mode >= 3 ? (pad == 1 ? "NoPadding" : null) : JDK_PADS[pad];
				if (jdkPad == null || jdkAlg == null) {
					continue;
				}
				Cipher jdk = Cipher.getInstance(jdkAlg + "/" + MODES[mode] + "/" + jdkPad);
				SecretKeySpec key = new SecretKeySpec(spec.getKey(), jdkAlg);
				// Mode 2 is ECB, which takes no IV.
				if (mode == 2) {
					jdk.init(Cipher.ENCRYPT_MODE, key);
				} else {
					jdk.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(spec.getIv()));
				}
				byte[] expected = jdk.doFinal(data);
				// ISO10126 padding fills with random bytes, so only whole data blocks can match.
				// For 37 bytes and a 16-byte block, the first 32 are compared.
				int same = pad == 5 ? len - len % block : expected.length;
				assertEquals(expected.length, enc.length);
				assertArrayEquals(Arrays.copyOf(expected, same), Arrays.copyOf(enc, same), mode + "/" + pad);
			}
		}
	}

	@Test
	void aesMatchesJdkInEachModeAndPadding() throws Exception {
		for (int bits : new int[] {128, 192, 256}) {
			Aes256Spec spec = new Aes256Spec();
			// The zero key only fixes the length. roundTrips randomizes the key, and the check
			// after it shows the length is kept.
			spec.setKey(new byte[bits / 8]);
			roundTrips(spec, "AES", 16);
			assertEquals(bits / 8, spec.getKey().length);
		}
	}

	@Test
	void cipher128MatchesPublishedXteaVectorsAndRoundTrips() throws Exception {
		// Each row holds key, plaintext and ciphertext in hex; ECB is set, so no IV is passed.
		String[][] vectors = {
			{"00000000000000000000000000000000", "0000000000000000", "dee9d4d8f7131ed9"},
			{"0123456712345678234567893456789a", "0102030405060708", "8c67155b2ef91ead"}};
		Cipher128Spec spec = new Cipher128Spec();
		spec.setMode(2);
		HexFormat hex = HexFormat.of();
		for (String[] v : vectors) {
			byte[] key = hex.parseHex(v[0]);
			assertEquals(v[2], hex.formatHex(run(spec.createEncryptor(key, null), hex.parseHex(v[1]))));
			assertEquals(v[1], hex.formatHex(run(spec.createDecryptor(key, null), hex.parseHex(v[2]))));
		}
		// With no JDK name, only the round trips run.
		roundTrips(spec, null, 8);
	}

	@Test
	void cipherSpecRoundTripsAsBlowfish() throws Exception {
		roundTrips(new CipherSpec(), "Blowfish", 8);
	}

	@Test
	void sha384PlainAndKeyedMatchJdk() throws Exception {
		byte[] data = "some data to hash".getBytes();
		Sha384Digest plain = new Sha384Digest();
		plain.update(data, 0, data.length);
		assertArrayEquals(MessageDigest.getInstance("SHA-384").digest(data), plain.digest());
		// The key lengths fall below and above SHA-384's 128-byte block, so HMAC is checked with
		// both short keys and keys that get hashed first.
		for (int keyLength : new int[] {20, 100, 200}) {
			byte[] key = RandomKeyBytes.generate(keyLength);
			Sha384Digest keyed = new Sha384Digest(key);
			keyed.update(data, 0, data.length);
			Mac mac = Mac.getInstance("HmacSHA384");
			mac.init(new SecretKeySpec(key, "HmacSHA384"));
			assertArrayEquals(mac.doFinal(data), keyed.digest());
		}
	}

	@Test
	void badKeysLengthsAndPaddingAreRefused() throws Exception {
		Aes256Spec spec = new Aes256Spec();
		assertThrows(CryptoException.class, () -> spec.setKey(new byte[17]));
		assertThrows(CryptoException.class, () -> spec.setIv(new byte[8]));
		byte[] key = new byte[16], iv = new byte[16];
		// These cases check wrong input lengths, then corrupting byte 15 of the ciphertext, which
		// must make decryption throw.
		assertThrows(Exception.class, () -> run(new AesEncryptor(key, iv, 1, 1), new byte[20]));
		assertThrows(Exception.class, () -> run(new AesEncryptor(key, iv, 1, 5), new byte[16]));
		byte[] enc = run(new AesEncryptor(key, iv, 2, 1), new byte[5]);
		enc[15] ^= 1;
		assertThrows(Exception.class, () -> run(new AesDecryptor(key, iv, 2, 1), enc));
	}
}
