package TorraRex;

class StreamCipherEngine extends BlockCipherBase
{
	private int[] key;
	private int[] workingKey;

	/**
	 * Constructs a given cipher engine.
	 */
	StreamCipherEngine(byte[]		secretKey, 
		byte[] 		initialVector, 
		int					padding, 
		int					mode)
	{
		// Constructor
		super(initialVector, 
			8, 
			8, 
			padding, 
			mode);

		// Prepare the key schedule.
		key = RcEngine.prepareKey(secretKey);
		// The two working words start at zero. They are fields, so their values persist between
		// blocks and between calls.
		workingKey = new int[2];
		workingKey[0] = workingKey[1] = 0;

		// Set the single block flag.
		singleBlock = true;
		canTransformMultipleBlocks = true;
		canReuseTransform = true;
	}

	/**
	 * Processes this single block.
	 */
	@Override
	protected void transformBlock() throws Exception
	{
		RcEngine.process( state, key, workingKey);
	}
}
