package TorraRex;

/**
 * A Deflater whose compression level (0 to 9) can be set.
 */
class DeflaterLevel extends Deflater
{
	public void setLevel(int level)
	{
		engine.setLevel(level);
		levelChanged = true;
	}
}
