package TorraRex;

/**
 * Encryptor of Cipher128Spec: the forward block cipher of BlockEngine in every mode.
 */
class KeyScheduledEncryptor extends CipherModeBase
{
	private final int[] key = new int[4];
	private final int rounds;

	KeyScheduledEncryptor(byte[] secretKey, byte[] initialVector, int padding, int mode, int rounds)
	{
		super(initialVector, 8, 8, padding, mode);
		BlockEngine.unpackKey(secretKey, key);
		this.rounds = rounds;
	}

	@Override
	protected void transformBlock() throws Exception
	{
		BlockEngine.processForward(state, key, rounds);
	}
}
