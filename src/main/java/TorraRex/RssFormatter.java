package TorraRex;

/**
 * Format "rss" (the default): an RSS 2.0 channel with an item a row, each column an element of the
 * columns namespace; an error is an item titled Error.
 */
class RssFormatter extends AbstractFormatter {

	@Override
	String head() {
		return XML_HEAD + "<rss version=\"2.0\" " + AtomFormatter.COLUMNS + ">\r\n<channel>\r\n"
			+ "  <title>" + escape(title()) + "</title>\r\n"
			+ "  <link>" + escape(context.options.path) + "</link>\r\n"
			+ "  <description>" + escape(title()) + "</description>\r\n"
			+ "  <lastBuildDate>" + DateParser.nowHttpDate() + "</lastBuildDate>\r\n";
	}

	@Override
	String row(FieldSet values, boolean first) {
		return "  <item>\r\n    <title>" + escape(first(values)) + "</title>\r\n    "
			+ elements(AtomFormatter.COLUMNS.getPrefix(), AtomFormatter.COLUMNS.getUri(), values, false) + "\r\n  </item>\r\n";
	}

	@Override
	String error(OfxException2 err, boolean first) {
		return "  <item>\r\n    <title>Error</title>\r\n    <description>" + escape(err.getMessage()) + "</description>\r\n  </item>\r\n";
	}

	@Override
	String tail() {
		return "</channel>\r\n</rss>\r\n";
	}
}
