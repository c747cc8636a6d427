package TorraRex;

/**
 * Counter (CTR) mode over a block engine. The counter block starts as the IV; its bytes from
 * counterOffset, counterLength long, count up big-endian after each block. The engine turns
 * the counter in block into key stream, which is XORed with the data, so the same call
 * encrypts and decrypts.
 */
abstract class BlockMode implements CryptoTransform
{
	protected byte[] block;
	protected boolean initialized;
	protected boolean keySet;
	protected boolean padded;
	protected boolean chained;
	protected boolean pad;
	protected boolean one28BitKey;

	private final byte[] counter;
	private final int counterOffset;
	private final int counterLength;

	protected BlockMode(byte[] iv, int inputBlockSize, int outputBlockSize, int counterOffset, int counterLength)
	{
		counter = java.util.Arrays.copyOf(iv, inputBlockSize);
		block = new byte[inputBlockSize];
		this.counterOffset = counterOffset;
		this.counterLength = counterLength;
	}

	protected abstract void processBlock() throws Exception;

	@Override
	public byte[] doFinal(byte[] input, int inputOffset, int inputCount) throws Exception
	{
		byte[] output = new byte[inputCount];
		for (int done = 0; done < inputCount; done += block.length)
		{
			System.arraycopy(counter, 0, block, 0, block.length);
			processBlock();
			for (int i = 0; i < block.length && done + i < inputCount; i++)
			{
				output[done + i] = (byte)(input[inputOffset + done + i] ^ block[i]);
			}
			for (int i = counterOffset + counterLength - 1; i >= counterOffset; i--)
			{
				if (++counter[i] != 0)
				{
					break;
				}
			}
		}
		return output;
	}
}
