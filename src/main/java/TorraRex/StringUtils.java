package TorraRex;

/** String helpers of the operations. */
final class StringUtils {

	private StringUtils() {
	}

	static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** The text as an int, or the fallback when the text is empty or no number. */
	static int toInt(String text, int fallback) {
		try {
			return isEmpty(text) ? fallback : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	static String valueOrDefault(String text, String fallback) {
		return isEmpty(text) ? fallback : text;
	}

	static String formatInt(int value) {
		return Integer.toString(value);
	}
}
