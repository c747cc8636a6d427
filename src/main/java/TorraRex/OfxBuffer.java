package TorraRex;

/**
 * Text buffer used to build OFX requests and to hold values read from responses. Values added with
 * {@link #add(String)} are kept as entries, one per line.
 */
class OfxBuffer {

	private final StringBuilder text = new StringBuilder();
	private int entries;

	void set(String value) {
		clear();
		append(value);
	}

	String get() {
		return text.toString();
	}

	void clear() {
		text.setLength(0);
		entries = 0;
	}

	OfxBuffer append(String value) {
		if (value != null) {
			text.append(value);
		}
		return this;
	}

	OfxBuffer append(char c) {
		text.append(c);
		return this;
	}

	OfxBuffer append(int n) {
		text.append(n);
		return this;
	}

	/**
	 * Adds the value as a new entry and returns its index.
	 */
	int add(String value) throws OfxException {
		if (entries > 0) {
			text.append('\n');
		}
		append(value);
		return entries++;
	}

	/** Compares the text with the value, ignoring case. */
	boolean matches(String value) {
		return text.toString().equalsIgnoreCase(value);
	}

	/** Compares the text with the value exactly. */
	boolean sameAs(String value) {
		return text.toString().equals(value);
	}

	int indexOf(String value) {
		return text.indexOf(value);
	}

	String substring(int start) {
		return text.substring(start);
	}
}
