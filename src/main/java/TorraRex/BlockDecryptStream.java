package TorraRex;

/**
 * Block stream that processes each block with a 128 bit key
 * expanded into four words.
 */
class BlockDecryptStream extends BlockMode {

	private int[] expandKey = new int[4];

	/**
	 * @param key Key bytes to expand.
	 * @param subBuffer Buffer holding the data.
	 * @param offset Start offset in the buffer.
	 * @param length Length of the data.
	 */
	BlockDecryptStream(final byte[] key, final byte[] subBuffer, final int offset, final int length) {
		super(subBuffer, subBuffer.length, subBuffer.length, offset, length);
		BlockEngine.unpackKey(key, expandKey);
		pad = true;
		one28BitKey = true;
	}

	/** 
	 * Decrypt the current block with the expanded key.
	 */
	@Override
	protected void processBlock() throws Exception {
		BlockEngine.processBackward(block, expandKey, 64);
	}
}
