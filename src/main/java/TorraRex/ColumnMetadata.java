/*
 * Reads column attributes from one metadata row and falls back to a fixed default when a lookup
 * throws. Each getter tries one or two row keys and swallows the failure, so callers get a value
 * instead of an exception; only getField passes errors on. The optional column field, when set,
 * supplies a default value that takes precedence over the row's raw value.
 */
package TorraRex;

class ColumnMetadata {

	private DataItem row;

	ColumnInfo column;

	public ColumnMetadata(DataItem newRow) {
		row = newRow;
	}

	public String getRawValue() {
		String raw = "";

		try {
			raw = ColumnUtils.getRawValue(row);
		}
		catch (RuntimeException ignored) {}

		return raw;
	}

	/**
	 * A non-empty default on column wins. Otherwise the raw value from the row is used, or an
	 * empty string if reading it failed.
	 */
	public String getDefaultValue() {
		if (column != null && !StringUtils.isEmpty(column.defaultValue)) {
			return column.defaultValue;
		}
		else {
			return getRawValue();
		}
	}

	public boolean isNullable() {
		boolean nullable = false;

		try {
			nullable = ColumnUtils.isNullable(row);
		}
		catch (OfxException2 ignored) {}
		return nullable;
	}

	/**
	 * SystemDataType is preferred; TYPE_NAME is read only when it is empty. The "string" default
	 * survives only if a lookup throws.
	 */
	public String getDataType() {
		String dt = "string";

		try {
			dt = row.get("SystemDataType");
			if (StringUtils.isEmpty(dt)) {
				dt = row.get("TYPE_NAME");
			}
		}
		catch (RuntimeException ignored) {}
		return dt;
	}

	public String getOrdinal() {
		String ordinal = "";

		try {
			ordinal = row.get("ORDINAL_POSITION"); //$NON-NLS-1$
		}
		catch (RuntimeException ignored) {}
		return ordinal;
	}

	/**
	 * Reads IS_NULLABLE and passes true as the fallback to StringUtils.toBoolean, and true is also
	 * kept if the lookup throws. isNullable instead asks ColumnUtils and defaults to false.
	 */
	public boolean isNullableFlag() {
		boolean nullable = true;

		try {
			nullable = StringUtils.toBoolean(row.get("IS_NULLABLE"), true);
		}
		catch (RuntimeException ignored) {}
		return nullable;
	}

	public boolean isReadOnly() {
		boolean readOnly = false;

		try {
			readOnly = StringUtils.toBoolean(row.get("IsReadOnly"), false);
		}
		catch (RuntimeException ignored) {}
		return readOnly;
	}

	public String getRemarks() {
		String remarks = "";

		try {
			remarks = row.get("REMARKS");
		}
		catch (RuntimeException ignored) {}
		return remarks;
	}

	public String getColumnSize() {
		// The "2000" default is kept only when the lookup throws; otherwise whatever row.get
		// returns is passed back.
		String size = "2000";

		try {
			size = row.get("COLUMN_SIZE");
		}
		catch (RuntimeException ignored) {}
		return size;
	}

	public String getPrecision() {
		// A null or empty NumericPrecision becomes "38", as does a failed lookup; getScale does
		// the same with "6".
		String precision = null;

		try {
			precision = row.get("NumericPrecision");
		}
		catch (Exception e) {}

		if ((precision == null) || (precision.length() <= 0)) {
			precision = "38";
		}

		return precision;
	}

	public String getScale() {
		String scale = null;

		try {
			scale = row.get("NumericScale");
		}
		catch (RuntimeException ignored) {}

		if ((scale == null) || (scale.length() <= 0)) {
			scale = "6";
		}

		return scale;
	}

	public ColumnMetadata copy() {
		// The copy refers to the same row and column objects rather than duplicating them.
		ColumnMetadata cm = new ColumnMetadata(this.row);
		cm.column = this.column;

		return cm;
	}

	public String getField(String aFieldName) throws Exception {
		// Unlike the other getters, failures propagate here, rewrapped as a plain Exception that
		// carries only the original message.
		try {
			return this.row.get(aFieldName);
		}
		catch (Exception e) {
			throw new Exception(AppException.messageOf(e));
		}
	}

	public String getTableName() {
		// A null TABLE_NAME is turned into an empty string, so callers get "" rather than null.
		String tablename = "";

		try {
			tablename = row.get("TABLE_NAME");
			if (tablename == null) {
				tablename = "";
			}
		}
		catch (RuntimeException ignored) {}
		return tablename;
	}

}
