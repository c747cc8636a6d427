package TorraRex;

public class CipherSpec extends BaseCipherSpec {
   private int blockBits = 0;
   private int macBits = 0;

   public CipherSpec() {
      // Only a 128-bit key and a 64-bit block are allowed.
      this.legalKeySizes = new KeySpec[]{new KeySpec(128, 128, 0)};
      this.legalBlockSizes = new KeySpec[]{new KeySpec(64, 64, 0)};
      this.blockBits = 64;
      this.blockSize = 64;
      this.ivSize = 64;
      this.keySize = 128;
      this.mode = 1;
      this.padding = 1;
   }

   @Override
   public void generateKey() throws KeyException {
      // 128 / 8 gives a 16-byte key; the IV below is 64 / 8 = 8 bytes.
      this.setKey(RandomBytes.generate(this.keySize / 8));
   }

   @Override
   public void generateIv() throws KeyException {
      this.setIv(RandomBytes.generate(this.ivSize / 8));
   }

   @Override
   public Cipher createEncryptor(byte[] key, byte[] iv) throws KeyException {
      // macBits is never changed from 0 in this class.
      return new EncryptingCipher(key, iv, this.mode, this.padding, this.blockBits, this.macBits);
   }

   @Override
   public Cipher createDecryptor(byte[] key, byte[] iv) throws KeyException {
      return new DecryptingCipher(key, iv, this.mode, this.padding, this.blockBits, this.macBits);
   }
}
