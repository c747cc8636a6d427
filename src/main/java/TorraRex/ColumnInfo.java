package TorraRex;

/** What a table's definition tells of one of its columns beyond its schema row. */
class ColumnInfo {

	/** The column's default value; empty or null when the definition gives none. */
	String defaultValue;
}
