package TorraRex;

/**
 * A row handed to a {@link RowWriter}: the values of one record.
 */
class Row {

	final FieldSet fields;

	Row(FieldSet fields) {
		this.fields = fields;
	}
}
