package TorraRex;

/**
 * Takes the rows of a response in place of a feed formatter.
 */
interface RowWriter {

	void write(Row row) throws OfxException2;
}
