package TorraRex;

import java.security.MessageDigest;

/**
 * This class computes an HMAC with the given message digest.
 */
class HmacUtil {
  
  /**
   * Block size in bytes of MD5, SHA-1 and SHA-256; SHA-384 and SHA-512 have twice this.
   */
   private static final int BLOCK_SIZE = 64;

  /**
   * Constant XOR'ed with the padded key. The resulting key is used as input
   * to the message digest first.
   * 
   */
  private static final int IPAD = 0x36;

  /**
   * Constant XOR'ed with the padded key. The resulting key is used as input
   * to the message digest second.
   *  
   */
  private static final int OPAD = 0x5c;

  /**
   * HMAC(k,m)=H((K⊕opad)||H((K⊕ipad)||m))
   * bytes 是原始的消息  key 是已填充到 BLOCK_SIZE 的 key  hasher 是摘要算法。
   *
   */
  static byte[] hmacCompute(MessageDigest hasher, byte[] key, byte[] bytes)
  {
    // 1). K⊕ipad
     byte innerKey[] = new byte[key.length];
	for (int x = 0; x < key.length; x++) {
		innerKey[x] = (byte) (key[x] ^ IPAD);
	}
    // 2). K⊕opad
	byte outerKey[]= new byte[key.length];
	for (int x = 0; x < key.length; x++) {
		outerKey[x] = (byte) (key[x] ^ OPAD);
	}
	byte innerInput[] = new byte[key.length + bytes.length];

	// 3). H((K⊕ipad)||消息)
	System.arraycopy(innerKey,0,innerInput,0,key.length);
	System.arraycopy(bytes,0,innerInput,key.length,bytes.length);
	byte innerHash[] = hasher.digest(innerInput);
	// 4). H((K⊕opad)||H((K⊕ipad)||消息))
	byte outerInput[]=new byte[key.length+innerHash.length];
	System.arraycopy(outerKey,0,outerInput,0,key.length);
	System.arraycopy(innerHash,0,outerInput,key.length,innerHash.length);
	return hasher.digest(outerInput);
  }

  /**
   * Normalize the key to the digest's block size. Longer keys are hashed first;
   * the key is then padded with zero bytes.
   */
  static byte[] normalizeKey(MessageDigest hasher, byte[] inputKey)
    throws CoreException
  {
	  byte[] normalizedKey;
    int blockSize = hasher.getDigestLength() > 32 ? 2 * BLOCK_SIZE : BLOCK_SIZE;
    if (inputKey.length > blockSize) {
      final byte[] hashedKey = hasher.digest(inputKey);
      normalizedKey = new byte[blockSize];
      System.arraycopy(hashedKey, 0, normalizedKey, 0, Math.min(hashedKey.length, blockSize));
    }
    else {
      normalizedKey = new byte[blockSize];
      System.arraycopy(inputKey, 0, normalizedKey, 0, inputKey.length);
    }
    return normalizedKey;
  }
}
