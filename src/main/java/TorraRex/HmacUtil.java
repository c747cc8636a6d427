package TorraRex;

import java.security.MessageDigest;

/**
 * This class computes an HMAC with the given message digest.
 */
class HmacUtil {
  
  /**
   * Block size in bytes used for the padded key.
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
     byte olddigk[] = new byte[BLOCK_SIZE];
	for (int x = 0; x < BLOCK_SIZE; x++) {
		olddigk[x] = (byte) (key[x] ^ IPAD);
	}
    // 2). K⊕opad
	byte newdigk[]= new byte[BLOCK_SIZE];
	for (int x = 0; x < BLOCK_SIZE; x++) {
		newdigk[x] = (byte) (key[x] ^ OPAD);
	}
	byte tmp[] = new byte[BLOCK_SIZE + bytes.length];

	// 3). H((K⊕ipad)||消息)
	System.arraycopy(olddigk,0,tmp,0,BLOCK_SIZE);
	System.arraycopy(bytes,0,tmp,BLOCK_SIZE,bytes.length);
	byte bk[] = hasher.digest(tmp);
	// 4). H((K⊕opad)||H((K⊕ipad)||消息))
	byte lasttmp[]=new byte[BLOCK_SIZE+bk.length];
	System.arraycopy(newdigk,0,lasttmp,0,BLOCK_SIZE);
	System.arraycopy(bk,0,lasttmp,BLOCK_SIZE,bk.length);
	return hasher.digest(lasttmp);
  }

  /**
   * Normalize the key to BLOCK_SIZE bytes. Longer keys are hashed first;
   * the key is then padded with zero bytes.
   */
  static byte[] normalizeKey(MessageDigest hasher, byte[] inputKey)
    throws CoreException
  {
	  byte[] normalizedKey;
    if (inputKey.length > BLOCK_SIZE) {
      final byte[] hashedKey = hasher.digest(inputKey);
      normalizedKey = new byte[BLOCK_SIZE];
      System.arraycopy(hashedKey, 0, normalizedKey, 0, Math.min(hashedKey.length, BLOCK_SIZE));
    }
    else {
      normalizedKey = new byte[BLOCK_SIZE];
      System.arraycopy(inputKey, 0, normalizedKey, 0, inputKey.length);
    }
    return normalizedKey;
  }
}
