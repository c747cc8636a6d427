package TorraRex;

import java.util.Arrays;
import java.util.List;

/**
 * Formats "csv" and "tsv": a header line of the column names, then a line a row; fields holding the
 * separator, a quote or a line break are quoted, their quotes doubled.
 */
class CsvFormatter extends AbstractFormatter {

	private String separator() {
		return "tsv".equals(context.options.format) ? "\t" : ",";
	}

	private String line(List<String> fields) {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < fields.size(); i++) {
			String field = fields.get(i);
			line.append(i == 0 ? "" : separator());
			boolean quoted = field.contains(separator()) || field.contains("\"") || field.contains("\n") || field.contains("\r");
			line.append(quoted ? "\"" + field.replace("\"", "\"\"") + "\"" : field);
		}
		return line.append("\r\n").toString();
	}

	@Override
	String head() {
		return context.options.table == null ? "" : line(context.options.table.getColumns());
	}

	@Override
	String row(FieldSet values, boolean first) {
		List<String> columns = columns(values);
		String[] fields = new String[columns.size()];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = value(values, columns.get(i));
		}
		return (first && context.options.table == null ? line(columns) : "") + line(Arrays.asList(fields));
	}

	@Override
	String error(OfxException2 err, boolean first) {
		return line(List.of("Error: " + err.getMessage()));
	}

	@Override
	String tail() {
		return "";
	}
}
