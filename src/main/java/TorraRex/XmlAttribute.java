package TorraRex;

/**
 * An attribute of an {@link XmlElement}.
 */
class XmlAttribute {

	private final String value;
	private final String name;

	XmlAttribute(String value, String name) {
		this.value = value;
		this.name = name;
	}

	String getName() {
		return name;
	}

	String getValue() {
		return value;
	}
}
