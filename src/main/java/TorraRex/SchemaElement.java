package TorraRex;

/** An element of a schema document: its name and the path where the navigator read it. */
class SchemaElement {

	private final String name;
	protected final String path;

	SchemaElement(String name, PathNavigator reader) {
		this.name = name;
		this.path = reader.getCurrentPath();
	}

	public String getName() {
		return name;
	}
}
