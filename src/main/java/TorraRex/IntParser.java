package TorraRex;

/** Parses the operations' numeric inputs. */
final class IntParser {

	private IntParser() {
	}

	/** The text as an int; 0 when it is empty. */
	static int parse(String text) {
		return StringUtils.isEmpty(text) ? 0 : Integer.parseInt(text.trim());
	}
}
