package TorraRex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

/** String helpers of the operations. */
final class StringUtils {

	private StringUtils() {
	}

	static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** The Base64 text decoded, its bytes read as UTF-8. */
	static String base64Decode(String text) {
		return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
	}

	static String urlEncode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	/** The object's name in scripts: its class's name in lower case, less Formatter or Function at the end. */
	static String shortName(Object object) {
		return object.getClass().getSimpleName().replaceFirst("(Formatter|Function)$", "").toLowerCase(Locale.ROOT);
	}

	/** The text as a double, or the fallback when the text is empty or no number. */
	static double parseDouble(String text, double fallback) {
		try {
			return isEmpty(text) ? fallback : Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** A whole number without a fraction ("3"), else the double's text ("2.5"). */
	static String formatDouble(double value) {
		return value == Math.rint(value) && Math.abs(value) < 1e15 ? Long.toString((long) value) : Double.toString(value);
	}

	/** The date of the text read in the format, or in DateParser's formats when none is given; the fallback for no text. */
	static DateParser parseDate(String text, DateParser fallback, String format) {
		if (isEmpty(text)) {
			return fallback;
		}
		if (isEmpty(format)) {
			return DateParser.parse(text);
		}
		Date date = DateParser.parseWithFormat(format, text);
		if (date == null) {
			throw new AppException(202, "The date [" + text + "] is not in the format [" + format + "].");
		}
		return new DateParser(date);
	}

	/** The error's code (an AppException's own, else the code of a system error). */
	static String errorCodeOf(Exception error) {
		return String.valueOf(AppException.codeOf(error));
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
