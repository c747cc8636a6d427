package TorraRex;

import java.io.IOException;

/**
 * Compresses bytes through a Deflater and writes them to a ByteSink. When a key stream is set,
 * each output byte is first XORed with it.
 */
class DeflaterStream
{
	protected KeyStream keyStream = null;
	private byte[] buffer = null;
	protected Deflater deflater = null;
	protected ByteSink output = null;

	/**
	 * Creates a deflater stream using the specified output sink and deflater
	 * methods.
	 * 
	 * @param sink
	 *            The output sink to write to.
	 * @param def
	 *            The deflater algorithm to use.
	 */
	public DeflaterStream(ByteSink sink, Deflater def)
	{
		output = sink;
		// Holds compressed output between the deflater and the sink, at a fixed 4096 bytes.
		buffer = new byte[4096];
		deflater = def;
	}

	/**
	 * Creates a deflater stream using the default deflater.
	 * 
	 * @param sink
	 *            The output sink to write to.
	 */
	public DeflaterStream(ByteSink sink)
	{
		this(sink, new DeflaterLevel());
	}

	/**
	 * Sets the deflation level.
	 * 
	 * @param level
	 *            The level to set.
	 */
	public void setLevel(int level)
	{
		// The level is ignored for deflaters other than DeflaterLevel.
		if (deflater instanceof DeflaterLevel)
		{
			((DeflaterLevel)deflater).setLevel(level);
		}
	}

	/**
	 * Fills buffer with data to be processed.
	 * @return int Amount added to the buffer.
	 */
	private int fillBuffer() throws IOException
	{
		int added = deflater.deflate(buffer, 0, buffer.length);
		processBytes(buffer, added);
		return added;
	}

	public void processBytes(byte[] data, int length) throws IOException
	{
		// Process as we send it out if we have a key stream.
		if (keyStream != null)
		{
			for (int i = 0; i < length; i++)
			{
				// nextByte is read before update, and update takes the original byte, so the key
				// stream advances on the unmasked data. Masking is done in place.
				byte b = (byte)(data[i] ^ keyStream.nextByte());
				keyStream.update(data[i]);
				data[i] = b;
			}
		}

		// Now write any deflated data out.
		if (length > 0)
		{
			output.write(data, 0, length);
		}
	}

	/**
	 * Deflates the given bytes in chunks, writing out any output produced.
	 */
	public void deflateBytes(byte[] sourceData, int sourceOffset, int dataLength)
		throws IOException
	{
		// Deflate in chunks.
		int maxProcSize = 1000;

		// Process out desired amount of data.
		int offset = sourceOffset;
		// Input is fed in chunks of at most 1000 bytes, so 2500 bytes go in as 1000, 1000 and 500.
		int remaining = dataLength;
		while (remaining > 0)
		{
			int amountToProcess = remaining < maxProcSize
				? remaining : maxProcSize;

			deflater.setInput(sourceData, offset, amountToProcess);

			while (!deflater.needsInput())
			{
				// If 0 is returned, we haven't deflated all our data.
				int added = fillBuffer();

				// Prevents an endless loop when the deflater produces nothing but still holds
				// input.
				if (added <= 0 && !deflater.needsInput())
				{
					throw new IOException(
						"Failed to deflate input.");
				}
			}

			remaining -= amountToProcess;
			offset += amountToProcess;
		}
	}

	/**
	 * Flushes the deflater and writes out all pending output.
	 */
	public void finishStream() throws IOException
	{
		// Perform the flush.
		deflater.flush();

		while (!deflater.isFlushComplete())
		{
			fillBuffer();
		}

		output.flush();
	}

	/**
	 * Closes this stream.
	 */
	public void close() throws IOException
	{
		// Perform the last finish.
		deflater.finish();

		// Drains until the deflater is finished. A pass with no output before then fails with code
		// 199.
		while (!deflater.finished())
		{
			int added = fillBuffer();

			if (added <= 0 && !deflater.finished())
			{
				throw new AppException(199,
					"Unable to deflate all input.");
			}
		}

		// Write the final data to the output sink.
		int flushed = deflater.drain(buffer, 0, buffer.length);
		// Output from drain is masked by the key stream like the rest.
		if (flushed > 0)
		{
			processBytes(buffer, flushed);
		}

		// Now, flush the output sink.
		output.flush();
	}
}
