package TorraRex;

/**
 * Format "odata_action": an action's result rows as an OData XML collection, a d:element a row.
 */
class ODataActionFormatter extends AbstractFormatter {

	private String name() {
		return "d:" + context.options.path;
	}

	@Override
	String head() {
		return XML_HEAD + "<" + name() + " " + ODataFormatter.DATA + " " + ODataFormatter.META + ">\r\n";
	}

	@Override
	String row(FieldSet values, boolean first) {
		return "  <d:element>" + elements("d", ODataFormatter.DATA.getUri(), values, false) + "</d:element>\r\n";
	}

	@Override
	String error(OfxException2 err, boolean first) {
		return "  <m:error><m:code>" + escape(err.getSource()) + "</m:code><m:message>" + escape(err.getMessage())
			+ "</m:message></m:error>\r\n";
	}

	@Override
	String tail() {
		return "</" + name() + ">\r\n";
	}
}
