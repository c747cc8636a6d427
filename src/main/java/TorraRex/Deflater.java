package TorraRex;

/**
 * Raw deflate (no zlib header or trailer) over java.util.zip.Deflater. After flush() the deflate
 * calls sync-flush until all pending output is out.
 */
class Deflater
{
	protected final java.util.zip.Deflater engine =
		new java.util.zip.Deflater(java.util.zip.Deflater.DEFAULT_COMPRESSION, true);
	protected boolean levelChanged = false;
	private boolean flushing = false;

	public void setInput(byte[] data, int offset, int length)
	{
		engine.setInput(data, offset, length);
	}

	public boolean needsInput()
	{
		return engine.needsInput();
	}

	/**
	 * Compresses into the buffer and returns the number of bytes put there.
	 */
	public int deflate(byte[] buffer, int offset, int length)
	{
		int mode = flushing ? java.util.zip.Deflater.SYNC_FLUSH : java.util.zip.Deflater.NO_FLUSH;
		if (levelChanged)
		{
			// java.util.zip.Deflater may spend the first call after a level change on the change.
			levelChanged = false;
			int added = engine.deflate(buffer, offset, length, mode);
			if (added > 0)
			{
				return added;
			}
		}
		int added = engine.deflate(buffer, offset, length, mode);
		// A flush is done once a call leaves room in the buffer.
		flushing = flushing && added == length;
		return added;
	}

	public void flush()
	{
		flushing = true;
	}

	public boolean isFlushComplete()
	{
		return !flushing;
	}

	public void finish()
	{
		engine.finish();
	}

	public boolean finished()
	{
		return engine.finished();
	}

	/**
	 * Takes out what output is left and, once the stream is finished, frees the engine.
	 */
	public int drain(byte[] buffer, int offset, int length)
	{
		int added = deflate(buffer, offset, length);
		if (engine.finished())
		{
			engine.end();
		}
		return added;
	}
}
