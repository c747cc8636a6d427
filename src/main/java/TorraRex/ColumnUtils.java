package TorraRex;

/** Reads the values of a column's schema row (JDBC names: COLUMN_DEF, IS_NULLABLE, ...). */
final class ColumnUtils {

	private ColumnUtils() {
	}

	/** The column's default value as the schema row gives it, or "" when it has none. */
	static String getRawValue(DataItem row) {
		return StringUtils.valueOrDefault(row.get("COLUMN_DEF"), "");
	}

	/** Whether the column may be null: IS_NULLABLE "YES" or "NO"; any other value is an error. */
	static boolean isNullable(DataItem row) throws OfxException2 {
		String nullable = row.get("IS_NULLABLE");
		if ("YES".equalsIgnoreCase(nullable) || "NO".equalsIgnoreCase(nullable)) {
			return "YES".equalsIgnoreCase(nullable);
		}
		throw new OfxException2("isNullable", "The nullability of column [" + row.get("COLUMN_NAME") + "] is unknown.");
	}
}
