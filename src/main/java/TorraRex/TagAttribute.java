package TorraRex;

/** An attribute of a script element: its name and its value as written. */
class TagAttribute {

	private final String name;
	private final String value;

	TagAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
