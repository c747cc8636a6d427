package TorraRex;

/**
 * An item's attributes as an item formatter reads them; "name#1" is the first value of "name".
 */
class Record {

	private final FieldSet fields;

	Record(FieldSet fields) {
		this.fields = fields;
	}

	String[] getAttributeNames() {
		return fields.names().toArray(new String[0]);
	}

	/** The value of "name" or "name#n"; a field holds one value, so any n but 1 has none. */
	String getAttribute(String name) {
		int hash = name.lastIndexOf('#');
		if (hash > 0 && name.substring(hash + 1).matches("\\d+")) {
			return name.substring(hash + 1).equals("1") ? fields.getValue(name.substring(0, hash), true) : null;
		}
		return fields.getValue(name, true);
	}
}
