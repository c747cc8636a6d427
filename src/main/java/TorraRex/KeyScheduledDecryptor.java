package TorraRex;

class KeyScheduledDecryptor extends BlockCipherBase
{
	// The actual key bytes broken into an int array.
	private int[] key = new int[4];

	// How many rounds will we use for this cipher?
	private int rounds = 32;

	KeyScheduledDecryptor(byte[] secretKey, byte[] initialVector, 
		int padding, 
		int mode,
		int rounds) 
	{
		// Input and output blocks are eight bytes each.
		super(initialVector, 
			8, 
			8, 
			padding, 
			mode);

		// Copy the key into the int array.
		BlockEngine.unpackKey(secretKey, key);

		// Replaces the default of 32; Cipher128Spec passes 64.
		this.rounds = rounds;

		canTransformMultipleBlocks = true;
		canReuseTransform = true;
	}

	@Override
	protected void transformBlock() throws Exception
	{
		// Modes 3 and 4 run the forward pass, and every other mode runs the backward pass.
		if( mode == 4 || mode == 3 )
		{
			BlockEngine.processForward(state, 
				key, 
				rounds);
		}
		else
		{
			BlockEngine.processBackward(state, 
				key,
				rounds);
		}
	}
}
