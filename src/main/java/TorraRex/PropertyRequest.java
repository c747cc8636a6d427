/*
 * Carries one client property operation: a null value marks a read and any other value a write,
 * and the name is matched without regard to case.
 */
package TorraRex;

/**
 * A read (no value) or a write of a named client property.
 */
class PropertyRequest {

	private final String name;
	private final String value;

	PropertyRequest(String name, String value) {
		this.name = name;
		this.value = value;
	}

	boolean isProperty(String property) {
		return name.equalsIgnoreCase(property);
	}

	boolean isGet() {
		return value == null;
	}

	String getName() {
		return name;
	}

	String getValue() {
		return value;
	}

	/**
	 * Whitespace is trimmed first, so " 42 " gives 42; a non-numeric value becomes OfxException
	 * 203 naming the property.
	 */
	int getIntValue() throws OfxException {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new OfxException(203, "Invalid value for " + name + ": " + value);
		}
	}
}
