package TorraRex;

/** How a data connection gives a table's schema. */
interface SchemaOptions {

	/**
	 * The names of a column's schema values: ADO_NET_SCHEMA gives the JDBC names (COLUMN_NAME,
	 * TYPE_NAME, ...) with IsKey, IsHidden, IsReadOnly, NumericScale and NumericPrecision.
	 */
	enum Mode {
		ADO_NET_SCHEMA
	}
}
