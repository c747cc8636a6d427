package TorraRex;

/**
 * Format "odata_json": the rows as OData JSON entries ("d" and "results"), each with its type, and
 * dates, booleans and numbers as the table's column types give them.
 */
class ODataJsonFormatter extends JsonFormatter {

	@Override
	String head() {
		return "{\"d\":{\"results\":[";
	}

	@Override
	String row(FieldSet values, boolean first) {
		String type = "Internal" + ODataFormatter.container(context) + "Schema." + context.options.path;
		String row = super.row(values, first);
		int brace = row.indexOf('{') + 1;
		return row.substring(0, brace) + "\"__metadata\":{\"type\":\"" + JsonUtil.escapeJson(type) + "\"}"
			+ (row.charAt(brace) == '}' ? "" : ",") + row.substring(brace);
	}

	@Override
	String value(String column, String value) {
		String type = context.options.table == null ? "Edm.String" : context.options.table.edmType(column);
		if (value.length() == 0 && !type.equals("Edm.String")) {
			return "null";
		}
		if (type.equals("Edm.DateTime")) {
			return "\"" + JsonUtil.toJsonDate(value) + "\"";
		}
		if (type.equals("Edm.Boolean")) {
			return JsonUtil.toJsonBoolean(value);
		}
		if (!type.equals("Edm.String") && value.matches("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?")) {
			return value;
		}
		return super.value(column, value);
	}

	@Override
	String tail() {
		return "\r\n]}}\r\n";
	}
}
