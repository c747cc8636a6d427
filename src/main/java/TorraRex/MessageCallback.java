/*
 * Callback that receives a numeric level and an array of message strings.
 */
package TorraRex;

public interface MessageCallback
	extends Callback
	{
	void onResult(int level, String[] msg);
	}
