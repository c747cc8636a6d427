package TorraRex;

/**
 * A read (no value) or a write of a named property of a response holder.
 */
class TagCall {

	private final String name;
	private final String value;

	/** @param value the value written, or null for a read */
	TagCall(String name, String value) {
		this.name = name;
		this.value = value;
	}

	boolean isNamed(String property) {
		return name.equalsIgnoreCase(property);
	}

	boolean isGetter() {
		return value == null;
	}

	String getName() {
		return name;
	}

	String getValue() {
		return value;
	}

	String getStringValue() {
		return value == null ? "" : value;
	}

	boolean getBooleanValue() {
		return "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) || "1".equals(value);
	}
}
