/*
 * Each row becomes one text line and each error one line; head and tail add nothing.
 */
package TorraRex;

/**
 * Format "console": plain text, a line a row with its column=value pairs.
 */
class ConsoleFormatter extends AbstractFormatter {

	@Override
	String head() {
		return "";
	}

	@Override
	String row(FieldSet values, boolean first) {
		StringBuilder line = new StringBuilder();
		for (String column : columns(values)) {
			// Only the first pair has no ", " in front, because the line is empty only then. With
			// values a=1 and b=2 the line is "a=1, b=2".
			line.append(line.length() == 0 ? "" : ", ").append(column).append('=').append(value(values, column));
		}
		return line.append(System.lineSeparator()).toString();
	}

	@Override
	String error(OfxException2 err, boolean first) {
		return "Error: " + err.getMessage() + System.lineSeparator();
	}

	@Override
	String tail() {
		return "";
	}
}
