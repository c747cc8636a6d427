package TorraRex;

/**
 * State of a block transform and the mode dispatch. Each mode goes to the method whose body
 * does it: 2 (ECB) encryptBlocks, 1 (CBC) decryptBlocks, 3 (OFB) encryptCfb, 4 (CFB)
 * decryptCfb. CTS (5) runs CBC over all but the last two blocks, which stay pending.
 */
abstract class CipherTransformBase implements CryptoTransform
{
	protected byte[] state;
	protected int blockSize;
	protected byte[] feedback;
	protected byte[] pendingBlock;
	protected int pendingLength;
	protected boolean singleBlock;
	protected boolean canTransformMultipleBlocks;
	protected boolean canReuseTransform;
	protected int mode;
	protected int padding;

	protected CipherTransformBase(byte[] initialVector, int inputBlockSize, int outputBlockSize, int padding, int mode)
	{
		blockSize = inputBlockSize;
		state = new byte[blockSize];
		feedback = new byte[blockSize];
		if (initialVector != null)
		{
			System.arraycopy(initialVector, 0, feedback, 0, Math.min(initialVector.length, blockSize));
		}
		pendingBlock = new byte[2 * blockSize];
		this.padding = padding;
		this.mode = mode;
	}

	protected void transform(byte[] input, int inputOffset, int inputCount, byte[] output, int outOffset) throws Exception
	{
		switch (mode)
		{
			case 1:
				decryptBlocks(input, inputOffset, inputCount, output, outOffset);
				break;
			case 2:
				encryptBlocks(input, inputOffset, inputCount, output, outOffset);
				break;
			case 3:
				encryptCfb(input, inputOffset, inputCount, output, outOffset);
				break;
			case 4:
				decryptCfb(input, inputOffset, inputCount, output, outOffset);
				break;
			default:
				throw new Exception("Unknown cipher mode " + mode + ".");
		}
	}

	/**
	 * Runs CBC over the input but its last two blocks (the last one may be partial), which go to
	 * pendingBlock. Returns the number of bytes written.
	 */
	protected int encryptCbcPrefix(byte[] input, int inputOffset, int inputLength, byte[] output, int outOffset) throws Exception
	{
		int tail = inputLength % blockSize == 0 ? blockSize : inputLength % blockSize;
		int prefix = Math.max(0, inputLength - blockSize - tail);
		if (prefix > 0)
		{
			decryptBlocks(input, inputOffset, prefix, output, outOffset);
		}
		pendingLength = inputLength - prefix;
		System.arraycopy(input, inputOffset + prefix, pendingBlock, 0, pendingLength);
		return prefix;
	}

	protected abstract void encryptBlocks(byte[] input, int inputOffset, int inputCount, byte[] output, int outOffset) throws Exception;

	protected abstract void decryptBlocks(byte[] input, int inputOffset, int inputCount, byte[] output, int outOffset) throws Exception;

	protected abstract void encryptCfb(byte[] input, int inputOffset, int inputCount, byte[] output, int outOffset) throws Exception;

	protected abstract void decryptCfb(byte[] input, int inputOffset, int inputCount, byte[] output, int outOffset) throws Exception;

	protected abstract void processSingleBlock(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception;
}
