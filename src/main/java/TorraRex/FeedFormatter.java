package TorraRex;

/**
 * Writes the rows of a response in one output format.
 */
public interface FeedFormatter {

	void begin(FeedContext context) throws OfxException2;

	void writeRow(FeedContext context, FieldSet values) throws OfxException2;

	void writeError(FeedContext context, OfxException2 err) throws OfxException2;

	void end(FeedContext context) throws OfxException2;
}
