package TorraRex;

/**
 * Base class for block cipher modes.
 */
abstract class CipherModeBase extends CipherTransformBase
{
	protected CipherModeBase(byte[] initialVector,
							 int inputBlockSize,
							 int outputBlockSize,
							 int padding, 
							 int mode)
	{
		super(initialVector, 
			  inputBlockSize, 
			  outputBlockSize, 
			  padding, 
			  mode);
	}
	
	/**
	 * Processes each block independently.
	 * 
	 * @param input The input data.
	 * @param inputOffset The input offset.
	 * @param inputCount The number of bytes to process.
	 * @param output The output data.
	 * @param outOffset The output offset.
	 */
	@Override
	protected void encryptBlocks(byte[] input, 
		int inputOffset, 
		int inputCount,
		byte[] output, 
		int outOffset) throws Exception
	{
		// Loop thru each block
		int inDx = inputOffset;
		// Each block is copied in, transformed in place and copied out. inputCount must be a
		// multiple of blockSize, or the last arraycopy throws.
		int outDx = outOffset;
		int remaining = inputCount;

		while(remaining > 0)
		{
			// Copy the input block to the state.
			System.arraycopy(input, inDx, state, 0,  blockSize);
			inDx += blockSize;

			transformBlock();

			// Copy the output.
			System.arraycopy(state, 0, output, outDx,  blockSize);
			outDx += blockSize;

			// Decrement remaining.
			remaining -= blockSize;
		}
	}

	/**
	 * Processes blocks, chaining each input block with the previous output.
	 * 
	 * @param input The input data.
	 * @param inputOffset The input offset.
	 * @param inputCount The number of bytes to process.
	 * @param output The output data.
	 * @param outOffset The output offset.
	 */
	@Override
	protected void decryptBlocks(byte[] input, 
		int inputOffset,
		int inputCount,
		byte[] output, 
		int outOffset) throws Exception
	{
		// Each input block is XORed into the state left by the previous block, starting from the
		// stored feedback. The final state is saved back, so the next call continues the chain.
		int offset = inputOffset,
			outoffset = outOffset,
			remaining = inputCount;

		// Initialize the state with last block.
		System.arraycopy(feedback, 0, state, 0, blockSize);

		while (remaining > 0)
		{
			// Combine the input block with the state
			for (int i=0; i<blockSize; i++)
			{
				// Input is read in whole blocks, so the multiple-of-blockSize rule applies here as
				// well.
				state[i] ^= input[offset++];
			}

			transformBlock();

			// Copy the output.
			System.arraycopy(state, 0, output, outoffset, blockSize);
			outoffset += blockSize;

			// Decrement remaining.
			remaining -= blockSize;
		}

		System.arraycopy(state, 0, feedback, 0, blockSize);
	}

	/**
	 * Encrypts using cipher feedback mode.
	 *
	 * @param input The input data.
	 * @param inputOffset The offset into the input where the data begins.
	 * @param inputCount The number of bytes to process.
	 * @param output Where the processed data should be stored.
	 * @param outOffset Where in the output buffer the processed data should be stored.
	 */
	@Override
	protected void encryptCfb(byte[] input, 
		int inputOffset,
		int inputCount,
		byte[] output,
		int outOffset) throws Exception
	{
		// The state is seeded from feedback and transformed again for every block. Input bytes are
		// XORed with the state and never fed back into it.
		int currentOutputPointer = outOffset;

		/* Initialize the shift register with the initial vector.
		 */
		System.arraycopy(feedback, 0, state, 0, blockSize);

		int remaining = inputCount;
		while (remaining > 0)
		{		
			/* Encrypt the shift register.
			 */
			transformBlock();

			/* Do the bitwise XOR for each byte.
			 */
			int toProcess = Math.min(remaining, blockSize);
			// The last block may be partial. With blockSize 8 and 20 bytes, the blocks are 8, 8
			// and 4, and only the first 4 state bytes are used at the end.
			for (int i=0; i<toProcess; i++)
			{
				output[currentOutputPointer++] = (byte)(state[i] ^ input[inputOffset++]);
				remaining --;
			}
		}

		// Saved so that the next call resumes from this state.
		System.arraycopy(state, 0, feedback, 0, blockSize);
	}

	/**
	 * Decrypts using cipher feedback mode.
	 *
	 * @param input The input data.
	 * @param inputOffset The offset into the input where the data begins.
	 * @param inputCount The number of bytes to process.
	 * @param output Where the processed data should be stored.
	 * @param outOffset Where in the output buffer the processed data should be stored.
	 */
	@Override
	protected void decryptCfb(byte[] input, 
		int inputOffset,
		int inputCount,
		byte[] output,
		int outOffset) throws Exception
	{
		int currentOutputPointer = outOffset;
		System.arraycopy(feedback, 0, state, 0, blockSize);

		int remaining = inputCount;
		while(remaining > 0)
		{
			/* Encrypt the shift register.
			*/
			transformBlock();

			/* Do the bitwise XOR for each byte.
			*/
			int toProcess = Math.min(remaining, blockSize);
			for (int i=0; i<toProcess; i++)
			{
				byte value = (byte)(state[i] ^ input[inputOffset++]);

				// Each output byte is written back into the state, so the next transform depends
				// on the output produced.
				state[i] = value;
				output[currentOutputPointer++] = value;
				
				remaining --;
			}
		}

		System.arraycopy(state, 0, feedback, 0, blockSize);
	}

	/**
	 * Process just one block.  This is most often used to encrypt or decrypt
	 * message that is just one block in length.
	 * 
	 * @param input The input data.
	 * @param inputOffset The input offset.
	 * @param length The number of bytes to process.
	 * @param output The output data.
	 * @param outputOffset The output offset.
	 */
	@Override
	protected void processSingleBlock(byte[] input, 
		int inputOffset,
		int length,
		byte[] output,
		int outputOffset) throws Exception
	{
		// The state is resized to the given length, so a call can handle any length and later
		// calls see the new size.
		if (state == null || state.length != length)
		{
			state	= new byte[length];
		}

		// Copy the input text to the state array.
		System.arraycopy(input, inputOffset, state, 0, length);

		// Perform the transformation.
		transformBlock();

		// Copy the state to the output.
		System.arraycopy(state, 0, output, outputOffset, length);
	}

    /**
     * Encrypts the given message using ciphertext stealing.
     */
    protected byte[] encryptCts(byte[] input, 
		int inputOffset,
		int inputLength) throws Exception
	{
        byte[] ciphertextPart1 = new byte[inputLength];         //what has been encrypted so far.        
		
		// Encrypt the leading part of the input.
		int cbcLength = encryptCbcPrefix(input,
			inputOffset,
			inputLength,
			ciphertextPart1,
			0);

		// More than one block must remain pending after the prefix; otherwise this throws.
		if( pendingLength <= blockSize )
		{
		    throw new Exception("CTS require the plaintext to be longer than one block.");
		}

        byte[] ciphertextPart2 = new byte[blockSize];
		
		byte[] encryptedIV = new byte[blockSize];
		
		// Process the first pending block.
		decryptBlocks(pendingBlock, 0, blockSize, encryptedIV, 0);

		//Pad with zeros so we can block-encrypt the ciphertext.
		for (int i = pendingLength; i < pendingBlock.length; i++) 
			pendingBlock[i] = 0;

		// Process the block.
		decryptBlocks(pendingBlock, blockSize, blockSize, ciphertextPart2, 0);
		
		// Assemble the leading ciphertext, the last full block and the
		// stolen part of the previous block.
		byte[] results = new byte[cbcLength + pendingLength];
		// The result is cbcLength plus pendingLength bytes. With a 16-byte block and 20 pending
		// bytes, the prefix is followed by 16 bytes and then 4 bytes from encryptedIV.
		System.arraycopy(ciphertextPart1, 0, results, 0, cbcLength);
		System.arraycopy(ciphertextPart2, 0, results, cbcLength, ciphertextPart2.length);
		System.arraycopy(encryptedIV, 0, results, cbcLength + ciphertextPart2.length, pendingLength - blockSize);			

		return results;
	}

	/**
	 * Processes a single block of state in place.
	 */
	protected abstract void transformBlock() throws Exception;
	
	/**
	 * Processes the data according to the specified mode of operation.
	 * 
	 * @param input The input data.
	 * @param inputOffset The input offset.
	 * @param inputCount The number of bytes to process.
	 * @return The output data.
	 * 
	 */
	public byte[] doFinal(byte[] input, 
		int inputOffset,
		int inputCount) throws Exception
	{
		// The offset plus the count must not exceed the array length.
		if( inputOffset + inputCount > input.length )
		{
			throw new Exception("Offset and length combination goes beyond bounds of array."); 
		}

		// Single block?
		if (singleBlock)
		{
			byte[] output = new byte[inputCount];

			//Process just one block.
			processSingleBlock(input, inputOffset, inputCount, output, 0);

			return output;
		}
		else
		{
			byte[] output;

			// Handle CTS.
			if( mode == 5)
			{
				// Mode 5 takes the ciphertext-stealing path and skips all the padding below.
				return encryptCts(input, inputOffset, inputCount);
			}
					    
			// Modes 3 and 4 skip padding entirely. In other modes, padding 1 means none, and the
			// input must be a whole number of blocks.
			int remain = inputCount % blockSize;

			// No padding needed for a stream cipher.
			if (mode != 4 && mode != 3)
			{
				if( remain > 0 && padding == 1 )
				{
					throw new Exception("Length is not a multiple of InputBlockSize and Padding is set to None.");
				}

				if( padding != 1 )
				{
					// padLength is never 0: a block-aligned input gets a whole extra block. With
					// blockSize 16, 20 bytes give remain 4 and 12 pad bytes, 32 in total. An input
					// of 32 bytes gets 16 more.
					int padLength = blockSize - remain;

					if( padLength > 0 )
					{
						// Pad the stream if needed.
						byte[] padded = new byte[inputCount + padLength];
						System.arraycopy(input, inputOffset, padded, 0, inputCount);
						
						// Padding 3 fills every pad byte with 0. Padding 2, 4 and 5 put padLength
						// in the last byte; before it, 2 repeats that value, 4 writes zeros and 5
						// writes random bytes. Any other value gives zeros throughout.
						byte padValue = 0;

						switch( padding )
						{
							case 3:
							{
								padValue = 0;
								break;
							}
							case 2:
							case 4:
							case 5:
							{
								// The pad byte holds the pad length.
								padValue = (byte)padLength;
								break;
							}
						}

						// Get some random bytes to use for padding.
						byte[] randBytes = RandomKeyBytes.generate(blockSize);
					
						// Do some padding bits.
						for (int i=inputCount; i<(inputCount +  padLength); i++)
						{
							byte maskUp = padValue;

							// All but the last pad byte.
							if( i < inputCount + padLength - 1 )
							{
								// Zero fill.
								if( padding == 4 )
								{
									maskUp = 0;
								}
							
								// Random fill.
								if( padding == 5 )
								{
									//Get a byte from random stream.
									maskUp = randBytes[i % blockSize];
								}
							}

							padded[i] = maskUp;
						}

						// From here on the padded copy replaces the caller's array, and the
						// original array is left unchanged.
						inputOffset = 0;
						inputCount = padded.length;
						input = padded;
					}
				}

				output = new byte[inputCount];
				transform(input, inputOffset, inputCount, output, 0);
			}
			else
			{
				// We don't need any padding for a stream cipher	
				output = new byte[inputCount];
				// Modes 3 and 4 output exactly inputCount bytes.
				transform(input, inputOffset, inputCount, output, 0);
			}

			return output;
		}
	}
}
