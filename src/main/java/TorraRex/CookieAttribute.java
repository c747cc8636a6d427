package TorraRex;

import java.util.Vector;

/** One name[=value] pair of a Set-Cookie header; the first pair is the cookie itself. */
class CookieAttribute {

	private final String name;
	private final String value;

	CookieAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/** The header's pairs, separated by ';', each trimmed; a pair with no '=' has the value "". */
	static Vector parse(String header) {
		Vector attributes = new Vector();
		if (header == null) {
			return attributes;
		}
		for (String pair : header.split(";")) {
			int equals = pair.indexOf('=');
			String name = (equals < 0 ? pair : pair.substring(0, equals)).trim();
			if (name.length() > 0) {
				attributes.addElement(new CookieAttribute(name, equals < 0 ? "" : pair.substring(equals + 1).trim()));
			}
		}
		return attributes;
	}

	/** The value of the first attribute past the cookie named name (any case), or "" when there is none. */
	static String findValue(Vector attributes, String name) {
		for (int i = 1; i < attributes.size(); i++) {
			CookieAttribute attribute = (CookieAttribute) attributes.elementAt(i);
			if (attribute.name.equalsIgnoreCase(name)) {
				return attribute.value;
			}
		}
		return "";
	}

	static boolean hasAttribute(Vector attributes, String name) {
		for (int i = 1; i < attributes.size(); i++) {
			if (((CookieAttribute) attributes.elementAt(i)).name.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	String getName() {
		return name;
	}

	String getValue() {
		return value;
	}
}
