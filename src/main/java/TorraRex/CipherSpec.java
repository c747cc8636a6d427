/*
 * Cipher settings fixed to a 128-bit key and 64-bit blocks, with random key and IV generation and
 * two factories that hand the stored mode, padding, block size and MAC size to the encrypting and
 * decrypting transforms.
 */
package TorraRex;

public class CipherSpec extends AbstractOfxCommand {
   private int blockBits = 0;
   private int macBits = 0;

   public CipherSpec() {
      this.legalKeySizes = new KeySizes[]{new KeySizes(128, 128, 0)};
      this.legalBlockSizes = new KeySizes[]{new KeySizes(64, 64, 0)};
      this.blockBits = 64;
      this.blockSize = 64;
      this.feedbackSize = 64;
      this.keySize = 128;
      this.mode = 1;
      this.padding = 1;
   }

   @Override
   public void randomizeKey() throws CryptoException {
      // keySize is set to 128 in the constructor, so this draws 16 random bytes.
      this.setKey(RandomKeyBytes.generate(this.keySize / 8));
   }

   @Override
   public void randomizeIv() throws CryptoException {
      // The IV length follows the feedback size, so 64 bits gives 8 bytes.
      this.setIv(RandomKeyBytes.generate(this.feedbackSize / 8));
   }

   @Override
   public CryptoTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException {
      // macBits keeps its initial 0 in this class, so both transforms receive 0 for it.
      return new EncryptingCipher(key, iv, this.mode, this.padding, this.blockBits, this.macBits);
   }

   @Override
   public CryptoTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException {
      return new DecryptingCipher(key, iv, this.mode, this.padding, this.blockBits, this.macBits);
   }
}
