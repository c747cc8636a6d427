package TorraRex;

/** A Property element of a schema element, named for the element that holds it. */
class SchemaProperty extends SchemaElement {

	SchemaProperty(String ownerName, PathNavigator reader) {
		super(ownerName, reader);
	}
}
