package TorraRex;

/**
 * An encryptor or a decryptor made by a cipher spec.
 */
public interface CryptoTransform
{
	/**
	 * Transforms the whole message, with the mode and padding of the spec.
	 */
	byte[] doFinal(byte[] input, int inputOffset, int inputCount) throws Exception;
}
