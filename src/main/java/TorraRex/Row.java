package TorraRex;

/**
 * A row handed to a {@link RowWriter}.
 */
class Row {

	private final FieldSet fields;

	Row(FieldSet fields) {
		this.fields = fields;
	}

	FieldSet getFields() {
		return fields;
	}
}
