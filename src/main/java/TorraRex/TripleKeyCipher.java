package TorraRex;

class TripleKeyCipher extends BlockCipher {
    private int[] frontKey = new int[32];
    private int[] middleKey = new int[32];
    private int[] backKey = new int[32];

    TripleKeyCipher(byte[] key, byte[] iv, int mode, int padMode) {
        super(iv, 8, 8, mode, padMode);
        KeySchedule.expand(key, 0, frontKey);
        KeySchedule.expand(key, 8, middleKey);
        if (key.length == 24) {
            backKey = new int[32];
            KeySchedule.expand(key, 16, backKey);
        } else {
            backKey = frontKey;
        }
        keySet = true;
        ivSet = true;
    }

    @Override
    protected void transform() throws Exception {
        CipherCore.process(state, frontKey, middleKey, backKey);
    }
}
