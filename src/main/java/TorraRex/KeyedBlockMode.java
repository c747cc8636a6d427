package TorraRex;

class KeyedBlockMode extends BlockMode
{

    KeyedBlockMode(byte keyBytes[], byte iv[], int counterOffset, int counterLength)
    {
        super(iv, 8, 8, counterOffset, counterLength);
        key = SingleKeyCipher.expandKey(keyBytes);
        initialized = true;
        keySet = true;
    }

    @Override
    protected void processBlock()
        throws Exception
    {
        SingleKeyCipher.cryptBlock(block, key);
    }

    private int key[];
}
