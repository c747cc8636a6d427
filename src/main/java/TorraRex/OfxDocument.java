package TorraRex;

import java.nio.charset.StandardCharsets;

/**
 * An OFX response (1.x SGML or 2.x XML) read for the values that response filters match on.
 */
class OfxDocument {

	private final String text;

	OfxDocument(byte[] content) throws OfxResponseException {
		text = content == null ? "" : new String(content, StandardCharsets.ISO_8859_1);
		if (text.toUpperCase().indexOf("<OFX>") < 0) {
			throw new OfxResponseException(1, "The content is not an OFX document.");
		}
	}

	/** The sign-on response's user key (USERKEY), or "" when the document has none. */
	String getKey() {
		int start = text.toUpperCase().indexOf("<USERKEY>");
		if (start < 0) {
			return "";
		}
		start += "<USERKEY>".length();
		int end = start;
		while (end < text.length() && text.charAt(end) != '<' && text.charAt(end) != '\r' && text.charAt(end) != '\n') {
			end++;
		}
		return text.substring(start, end).trim();
	}
}
