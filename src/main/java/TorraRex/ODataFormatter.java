package TorraRex;

/**
 * Format "odata": the Atom feed of OData, each entry's columns typed in its m:properties.
 */
class ODataFormatter extends AtomFormatter {

	static final XmlNamespace DATA = new XmlNamespace("d", "http://schemas.microsoft.com/ado/2007/08/dataservices");
	static final XmlNamespace META = new XmlNamespace("m", "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata");

	/** The entity container's name, as the metadata document gives it. */
	static String container(FeedContext context) {
		String name = context.options.table == null ? null : context.options.table.getValue("odata:container");
		return name == null || name.length() == 0 ? "ServiceDB" : name;
	}

	@Override
	String namespaces() {
		return DATA + " " + META;
	}

	@Override
	XmlNamespace errors() {
		return META;
	}

	@Override
	String content(FieldSet values) {
		return "<category term=\"Internal" + escape(container(context)) + "Schema." + escape(context.options.path)
			+ "\" scheme=\"http://schemas.microsoft.com/ado/2007/08/dataservices/scheme\"/>\r\n"
			+ "    <content type=\"application/xml\"><m:properties>"
			+ elements(DATA.getPrefix(), DATA.getUri(), values, true) + "</m:properties></content>";
	}
}
