package TorraRex;

/**
 * CipherModeBase for engines that take (mode, padding) in that order and name their block
 * step transform().
 */
abstract class BlockCipher extends CipherModeBase
{
	protected boolean keySet;
	protected boolean ivSet;

	protected BlockCipher(byte[] iv, int inputBlockSize, int outputBlockSize, int mode, int padding)
	{
		super(iv, inputBlockSize, outputBlockSize, padding, mode);
	}

	protected abstract void transform() throws Exception;

	@Override
	protected void transformBlock() throws Exception
	{
		transform();
	}
}
