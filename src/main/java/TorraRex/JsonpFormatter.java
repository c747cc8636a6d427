package TorraRex;

/**
 * Format "jsonp": the json array as the argument of the function that the "callback" input names.
 */
class JsonpFormatter extends JsonFormatter {

	@Override
	String head() {
		String callback = context.getInputFields().getValue("callback", false);
		return (callback == null || callback.length() == 0 ? "callback" : callback) + "(" + super.head();
	}

	@Override
	String tail() {
		return "\r\n]);\r\n";
	}
}
