package TorraRex;

/**
 * Disconnects a client on its own thread.
 */
class AsyncCloser extends Thread 
{
	private NetClient task = null;

	/**
	 * Initializes the thread.
	 * @param task The client to disconnect.
	 */
	public AsyncCloser(NetClient task) 
	{
		this.task = task;
	}

	@Override
	public void run() 
	{
		try 
		{
			// A null client does nothing, and any exception from disconnect is swallowed.
			if (task != null) 
			{
				task.disconnect();
			}
		}
		catch (Exception ignored) 
		{
		}
	}
}
