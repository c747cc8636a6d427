package TorraRex;

/**
 * Paths and names of the output.
 */
class PathUtils {

	/** Sets the feed's address, when none is set, to the table's name. */
	static void prepare(FeedContext context) {
		FeedOptions options = context.options;
		if (options.path == null || options.path.length() == 0) {
			options.path = options.table == null ? "feed" : toPropertyName(options.table.getValue("odata:table"));
		}
	}

	/** The name as an XML and OData property name: other characters become '_', a leading digit gets one before it. */
	static String toPropertyName(String name) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			result.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
		}
		if (result.length() == 0 || Character.isDigit(result.charAt(0))) {
			result.insert(0, '_');
		}
		return result.toString();
	}
}
