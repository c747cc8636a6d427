package TorraRex;

/**
 * Writes the rows of a response, and its error if one occurs.
 */
interface ResponseWriter {

	void writeRecord(FeedContext context, FieldSet values) throws OfxException2;

	void flush(FeedContext context) throws OfxException2;

	void writeError(FeedContext context, OfxException2 err) throws OfxException2;
}
