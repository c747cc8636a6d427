package TorraRex;

/**
 * Block stream that processes each block with a 128 bit key
 * expanded into four words.
 */
class BlockDecryptStream extends BlockMode {

	private int[] expandedKey = new int[4];

	/**
	 * @param key Key bytes to expand.
	 * @param iv Buffer holding the initial counter block; its length is the block size.
	 * @param offset Start offset in the buffer.
	 * @param length Length of the data.
	 */
	BlockDecryptStream(final byte[] key, final byte[] iv, final int offset, final int length) {
		super(iv, iv.length, iv.length, offset, length);
		BlockEngine.unpackKey(key, expandedKey);
		pad = true;
		one28BitKey = true;
	}

	/** 
	 * Decrypt the current block with the expanded key.
	 */
	@Override
	protected void processBlock() throws Exception {
		BlockEngine.processBackward(block, expandedKey, 64);
	}
}
