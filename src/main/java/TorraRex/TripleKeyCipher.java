/*
 * Triple-DES block cipher on 8-byte blocks. The constructor expands the key at byte offsets 0, 8
 * and 16 into 32-int schedules. transform passes the inherited state buffer and the three
 * schedules to cryptBlock, which runs them through a DESede JceBlock.
 */
package TorraRex;

class TripleKeyCipher extends BlockCipher {
    private int[] frontKey = new int[32];
    private int[] middleKey = new int[32];
    private int[] backKey = new int[32];

    TripleKeyCipher(byte[] key, byte[] iv, int mode, int padMode) {
        super(iv, 8, 8, mode, padMode);
        KeyScheduler.expand(key, 0, frontKey);
        KeyScheduler.expand(key, 8, middleKey);
        // A 24-byte key gives three independent schedules; otherwise the third reuses the first,
        // so a 16-byte key K1|K2 runs as K1, K2, K1.
        if (key.length == 24) {
            backKey = new int[32];
            KeyScheduler.expand(key, 16, backKey);
        } else {
            backKey = frontKey;
        }
        keySet = true;
        ivSet = true;
    }

    @Override
    protected void transform() throws Exception {
        cryptBlock(state, frontKey, middleKey, backKey);
    }

    /**
     * Triple DES (encrypt, decrypt, encrypt with the three keys) of one 8-byte block.
     */
    static void cryptBlock(byte[] block, int[] key1, int[] key2, int[] key3) throws Exception {
        new JceBlock("DESede", true, KeyScheduler.keyBytes(key1, key2, key3)).process(block, 8);
    }
}
