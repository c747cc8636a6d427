package TorraRex;

/**
 * Format "html": a page with one table of attribute and value per row, through the [item.*]
 * formatter.
 */
class HtmlFormatter extends AbstractFormatter {

	private final FormatHandler items = new HtmlTableFormatter();

	@Override
	String head() throws OfxException2 {
		return items.header(new Record(new FieldSet()), new String[0]);
	}

	@Override
	String row(FieldSet values, boolean first) throws OfxException2 {
		FieldSet row = new FieldSet();
		for (String column : columns(values)) {
			row.set(column, value(values, column));
		}
		return items.formatAttributes(new Record(row)) + "\r\n";
	}

	@Override
	String error(OfxException2 err, boolean first) {
		return "<p class=\"error\">" + escape(err.getMessage()) + "</p>\r\n";
	}

	@Override
	String tail() throws OfxException2 {
		return items.footer() + "\r\n";
	}
}
