package TorraRex;

/** Where a computed field's value is read: the name of the value. */
class ValuePath {

	final String name;

	ValuePath(String name) {
		this.name = name;
	}
}
