package TorraRex;

/**
 * Format "odata_action_json": an action's result rows as the OData JSON collection "d".
 */
class ODataActionJsonFormatter extends JsonFormatter {

	@Override
	String head() {
		return "{\"d\":[";
	}

	@Override
	String tail() {
		return "\r\n]}\r\n";
	}
}
