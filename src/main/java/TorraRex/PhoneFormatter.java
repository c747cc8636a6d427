package TorraRex;

/**
 * Format "phone": a small HTML page for a phone's screen, a list of column and value a row.
 */
class PhoneFormatter extends AbstractFormatter {

	@Override
	String head() {
		return "<html><head><meta name=\"viewport\" content=\"width=device-width\"/><title>" + escape(title())
			+ "</title></head><body>\r\n";
	}

	@Override
	String row(FieldSet values, boolean first) {
		StringBuilder html = new StringBuilder("<ul>");
		for (String column : columns(values)) {
			html.append("<li><b>").append(escape(column)).append("</b>: ").append(escape(value(values, column))).append("</li>");
		}
		return html.append("</ul>\r\n").toString();
	}

	@Override
	String error(OfxException2 err, boolean first) {
		return "<p>Error: " + escape(err.getMessage()) + "</p>\r\n";
	}

	@Override
	String tail() {
		return "</body></html>\r\n";
	}
}
