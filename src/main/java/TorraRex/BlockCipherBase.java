package TorraRex;

/**
 * Decrypting side of CipherModeBase: CBC and CFB are undone, CTS blocks are put back in order
 * and the padding is taken off. ECB, OFB and single blocks run as on the encrypting side; the
 * subclass picks the block direction (the forward cipher in OFB and CFB).
 */
abstract class BlockCipherBase extends CipherModeBase
{
	protected BlockCipherBase(byte[] initialVector, int inputBlockSize, int outputBlockSize, int padding, int mode)
	{
		super(initialVector, inputBlockSize, outputBlockSize, padding, mode);
	}

	/**
	 * CBC decryption.
	 */
	@Override
	protected void decryptBlocks(byte[] input, int inputOffset, int inputCount, byte[] output, int outOffset) throws Exception
	{
		byte[] cipherBlock = new byte[blockSize];
		for (int done = 0; done < inputCount; done += blockSize)
		{
			System.arraycopy(input, inputOffset + done, cipherBlock, 0, blockSize);
			System.arraycopy(cipherBlock, 0, state, 0, blockSize);
			transformBlock();
			for (int i = 0; i < blockSize; i++)
			{
				output[outOffset + done + i] = (byte)(state[i] ^ feedback[i]);
			}
			System.arraycopy(cipherBlock, 0, feedback, 0, blockSize);
		}
	}

	/**
	 * CFB decryption: the ciphertext, not the output, goes back into the shift register.
	 */
	@Override
	protected void decryptCfb(byte[] input, int inputOffset, int inputCount, byte[] output, int outOffset) throws Exception
	{
		System.arraycopy(feedback, 0, state, 0, blockSize);
		for (int done = 0; done < inputCount; done += blockSize)
		{
			transformBlock();
			for (int i = 0; i < blockSize && done + i < inputCount; i++)
			{
				byte value = input[inputOffset + done + i];
				output[outOffset + done + i] = (byte)(state[i] ^ value);
				state[i] = value;
			}
		}
		System.arraycopy(state, 0, feedback, 0, blockSize);
	}

	@Override
	public byte[] doFinal(byte[] input, int inputOffset, int inputCount) throws Exception
	{
		if (singleBlock || mode == 3 || mode == 4)
		{
			return super.doFinal(input, inputOffset, inputCount);
		}
		if (inputOffset + inputCount > input.length)
		{
			throw new Exception("Offset and length combination goes beyond bounds of array.");
		}
		if (mode == 5)
		{
			return decryptCts(input, inputOffset, inputCount);
		}
		if (inputCount % blockSize != 0)
		{
			throw new Exception("Length is not a multiple of InputBlockSize.");
		}
		byte[] output = new byte[inputCount];
		transform(input, inputOffset, inputCount, output, 0);
		if (padding == 1 || inputCount == 0)
		{
			return output;
		}
		int padLength = output[inputCount - 1] & 0xFF;
		if (padding == 3)
		{
			// Zero padding records no length: trailing zeros of the last block are taken off.
			padLength = 0;
			while (padLength < blockSize && output[inputCount - 1 - padLength] == 0)
			{
				padLength++;
			}
		}
		else if (padLength == 0 || padLength > blockSize)
		{
			throw new Exception("Padding is invalid and cannot be removed.");
		}
		for (int i = inputCount - padLength; padding == 2 && i < inputCount; i++)
		{
			if (output[i] != (byte)padLength)
			{
				throw new Exception("Padding is invalid and cannot be removed.");
			}
		}
		return java.util.Arrays.copyOf(output, inputCount - padLength);
	}

	/**
	 * Undoes encryptCts: the full last block comes before the cut one.
	 */
	private byte[] decryptCts(byte[] input, int inputOffset, int inputLength) throws Exception
	{
		if (inputLength <= blockSize)
		{
			throw new Exception("CTS require the ciphertext to be longer than one block.");
		}
		int tail = inputLength % blockSize == 0 ? blockSize : inputLength % blockSize;
		int prefix = inputLength - blockSize - tail;
		byte[] output = new byte[inputLength];
		decryptBlocks(input, inputOffset, prefix, output, 0);

		// The last block deciphers to the zero-padded tail XOR the previous ciphertext block.
		System.arraycopy(input, inputOffset + prefix, state, 0, blockSize);
		transformBlock();
		byte[] previous = state.clone();
		System.arraycopy(input, inputOffset + prefix + blockSize, previous, 0, tail);
		for (int i = 0; i < tail; i++)
		{
			output[prefix + blockSize + i] = (byte)(state[i] ^ previous[i]);
		}
		decryptBlocks(previous, 0, blockSize, output, prefix);
		return output;
	}
}
