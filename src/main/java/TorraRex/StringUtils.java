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

	/** The text's parts between the separators, trimmed when trim is true. */
	static String[] split(String text, boolean trim, String separator) {
		String[] parts = text.split(java.util.regex.Pattern.quote(separator), -1);
		for (int i = 0; trim && i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return parts;
	}

	static String valueOrDefault(String text, String fallback) {
		return isEmpty(text) ? fallback : text;
	}

	static String formatInt(int value) {
		return Integer.toString(value);
	}

	/** True for true, yes, on or 1, false for false, no, off or 0 (any case); else the fallback. */
	static boolean toBoolean(String text, boolean fallback) {
		String value = text == null ? "" : text.trim().toLowerCase();
		if (value.equals("true") || value.equals("yes") || value.equals("on") || value.equals("1")) {
			return true;
		}
		return (value.equals("false") || value.equals("no") || value.equals("off") || value.equals("0")) ? false : fallback;
	}
}
