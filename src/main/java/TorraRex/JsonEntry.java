package TorraRex;

/**
 * A member of a JSON object (or an element of an array) with its value as text.
 */
class JsonEntry {

	private final String name;
	private final String value;

	JsonEntry(String name, String value) {
		this.name = name;
		this.value = value;
	}

	String getName() {
		return name;
	}

	String getValue() {
		return value;
	}
}
