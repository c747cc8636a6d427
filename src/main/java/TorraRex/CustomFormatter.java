/*
 * Forwards every call unchanged to one formatter. The provider creates that formatter once, in the
 * constructor, and the same instance serves begin, writeRow, writeError and end.
 */
package TorraRex;

/**
 * Writes through the formatter that a custom provider creates.
 */
class CustomFormatter implements FeedFormatter {

	private final FeedFormatter formatter;

	/**
	 * The provider is asked only here, so a single CustomFormatter uses a single formatter.
	 */
	CustomFormatter(FormatterProvider provider) {
		this.formatter = provider.createFormatter();
	}

	public void begin(FeedContext context) throws OfxException2 {
		formatter.begin(context);
	}

	public void writeRow(FeedContext context, FieldSet values) throws OfxException2 {
		formatter.writeRow(context, values);
	}

	public void writeError(FeedContext context, OfxException2 err) throws OfxException2 {
		formatter.writeError(context, err);
	}

	public void end(FeedContext context) throws OfxException2 {
		formatter.end(context);
	}
}
