package TorraRex;

import java.io.IOException;

/**
 * A sink for bytes.  This interface provides the minimal 
 * functionality of a location where data can be sent.
 */
interface ByteSink
{
	/**
	 * Sets whether data is sent immediately on write.
	 * @param autoFlush What the flush setting should be.
	 */
	public void setAutoFlush(boolean autoFlush);

	/**
	 * Takes the provided buffer, and writes it to the output.
	 */
	public void write(byte[] buffer, int offset, int length) throws IOException;

	/** 
	 * Writes a single byte to the output.
	 */
	public void writeByte(int value) throws IOException;
	
	/** 
	 * Sends the bytes to the destination.
	 */
	public void flush() throws IOException;

	/** 
	 * Closes the sink.
	 */
	public void close() throws IOException;

	/**
	 * Writes a string to the destination.
	 */
	public void writeString(String text) throws IOException;

	/**
	 * Checks the given name against the sink.
	 */
	public boolean isSet(String name) throws IOException;

	/**
	 * Finished with the destination.
	 */
	public void finish() throws IOException;

	/**
	 * Indicates whether finish has been invoked on this output.
	 */
	public boolean isFinished();
}
