package TorraRex;

/**
 * Format "json": an array of objects, one a row, with the columns as string members.
 */
class JsonFormatter extends AbstractFormatter {

	@Override
	String head() {
		return "[";
	}

	@Override
	String row(FieldSet values, boolean first) {
		StringBuilder json = new StringBuilder(first ? "\r\n{" : ",\r\n{");
		String separator = "";
		for (String column : columns(values)) {
			json.append(separator).append('"').append(JsonUtil.escapeJson(column)).append("\":").append(value(column, value(values, column)));
			separator = ",";
		}
		return json.append('}').toString();
	}

	/** The value as a JSON value. */
	String value(String column, String value) {
		return "\"" + JsonUtil.escapeJson(value) + "\"";
	}

	@Override
	String error(OfxException2 err, boolean first) {
		return (first ? "\r\n" : ",\r\n") + "{\"error\":{\"code\":\"" + JsonUtil.escapeJson(String.valueOf(err.getSource()))
			+ "\",\"message\":\"" + JsonUtil.escapeJson(String.valueOf(err.getMessage())) + "\"}}";
	}

	@Override
	String tail() {
		return "\r\n]\r\n";
	}
}
