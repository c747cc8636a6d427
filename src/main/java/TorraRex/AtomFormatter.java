package TorraRex;

/**
 * Format "atom": an Atom feed with an entry a row, each column an element of the columns namespace.
 */
class AtomFormatter extends AbstractFormatter {

	static final String ATOM = "http://www.w3.org/2005/Atom";
	static final XmlNamespace COLUMNS = new XmlNamespace("c", "urn:TorraRex:columns");

	private final String updated = DateParser.now().formatUtc("yyyy-MM-dd'T'HH:mm:ss'Z'");
	private int index;

	/** The namespaces that the feed declares. */
	String namespaces() {
		return COLUMNS.toString();
	}

	/** The namespace of the error element. */
	XmlNamespace errors() {
		return COLUMNS;
	}

	/** The row's columns in its entry. */
	String content(FieldSet values) {
		return elements(COLUMNS.getPrefix(), COLUMNS.getUri(), values, false);
	}

	@Override
	String head() {
		return XML_HEAD + "<feed xmlns=\"" + ATOM + "\" " + namespaces() + ">\r\n"
			+ "  <title type=\"text\">" + escape(title()) + "</title>\r\n"
			+ "  <id>" + escape(context.options.path) + "</id>\r\n"
			+ "  <updated>" + updated + "</updated>\r\n";
	}

	@Override
	String row(FieldSet values, boolean first) {
		return "  <entry>\r\n"
			+ "    <id>" + escape(context.options.path) + "(" + (++index) + ")</id>\r\n"
			+ "    <title type=\"text\">" + escape(first(values)) + "</title>\r\n"
			+ "    <updated>" + updated + "</updated>\r\n"
			+ "    " + content(values) + "\r\n"
			+ "  </entry>\r\n";
	}

	@Override
	String error(OfxException2 err, boolean first) {
		XmlElement error = new XmlElement(errors().getPrefix(), "error", errors().getUri());
		return "  <" + error.getQualifiedName() + ">"
			+ element(new XmlElement(error.prefix, "code", error.uri), String.valueOf(err.getSource()))
			+ element(new XmlElement(error.prefix, "message", error.uri), String.valueOf(err.getMessage()))
			+ "</" + error.getQualifiedName() + ">\r\n";
	}

	@Override
	String tail() {
		return "</feed>\r\n";
	}
}
