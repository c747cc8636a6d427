package TorraRex;

/**
 * Helpers for MacEngine.
 */
class MacUtil
{
	/**
	 * Ends the engine's run and returns the authentication code.
	 */
	static byte[] finish(MacEngine engine)
	{
		return engine.mac.doFinal();
	}
}
