package TorraRex;

class TripleKeyBlockMode
    extends BlockMode {

    TripleKeyBlockMode(byte keyBytes[], byte iv[], int counterOffset, int counterLength) {
        super(iv, 8, 8, counterOffset, counterLength);
        key1 = new int[32];
        key2 = new int[32];
        key3 = new int[32];
        KeyScheduler.expand(keyBytes, 0, key1);
        KeyScheduler.expand(keyBytes, 8, key2);
        // A 24-byte key carries a third key, otherwise the first is reused
        if(keyBytes.length == 24) {
            key3 = new int[32];
            KeyScheduler.expand(keyBytes, 16, key3);
        } else {
            key3 = key1;
        }
        initialized = true;
        keySet = true;
    }

    @Override
    protected void processBlock()
        throws Exception {
        TripleKeyCipher.cryptBlock(block, key1, key2, key3);
    }

    private int key1[];
    private int key2[];
    private int key3[];
}
