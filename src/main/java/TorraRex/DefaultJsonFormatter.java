package TorraRex;

/**
 * Format "dsdefault_json": the json rows as the "items" of an object, as dsdefault lists them in XML.
 */
class DefaultJsonFormatter extends JsonFormatter {

	@Override
	String head() {
		return "{\"items\":[";
	}

	@Override
	String tail() {
		return "\r\n]}\r\n";
	}
}
