/*
 * Parses a table's script and turns its columns into schema rows. connect() must run before
 * getColumns or getPseudoColumns, because read throws when the catalog is null. close() sets the
 * catalog back to null, so later reads fail until connect() runs again.
 */
package TorraRex;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A connection to the table scripts of a service type (ScriptCatalog): a table's columns are the attr
 * elements of its script's info, its pseudo columns the input elements. Each gives a schema row under
 * the names of SchemaOptions.Mode.ADO_NET_SCHEMA; size, scale and precision default as ColumnMetadata's.
 */
class DataConnection {

	private final String type;
	private ScriptCatalog catalog;

	DataConnection(String type) {
		this.type = type;
	}

	void connect() throws CatalogException {
		// Looks the catalog up by the service type given to the constructor.
		catalog = ScriptCatalog.forType(type);
	}

	void close() {
		catalog = null;
	}

	/** The table's columns; hidden ones only when withHidden, the "other:*" values only when withOther. */
	List<DataItem> getColumns(String table, SchemaOptions.Mode mode, boolean withHidden, boolean withOther)
			throws OfxException2 {
		List<DataItem> columns = new ArrayList<DataItem>();
		for (DataItem row : read(table, "attr", withOther)) {
			// A column is left out only when IsHidden is "true" in any case. read writes that
			// value from the hidden flag.
			if (withHidden || !"true".equalsIgnoreCase(row.get("IsHidden"))) {
				columns.add(row);
			}
		}
		return columns;
	}

	/**
	 * Pseudo columns always carry their "other:*" attributes and are never filtered for IsHidden.
	 */
	List<DataItem> getPseudoColumns(String table) throws OfxException2 {
		return read(table, "input", true);
	}

	private List<DataItem> read(String table, String element, boolean withOther) throws OfxException2 {
		if (catalog == null) {
			throw new CatalogException("DataConnection", "The connection is not open.");
		}
		// The script is found by the table name plus ".RSD". For example, table Accounts looks up
		// "Accounts.RSD".
		String script = catalog.getScript(table + ".RSD");
		if (script == null) {
			throw new CatalogException("DataConnection", "No table is named [" + table + "].");
		}
		// Takes the first rsb:info met in a depth-first, pre-order walk.
		TagNode info = find(TagNode.parse(script), "rsb:info");
		String tableName = info == null ? table : StringUtils.valueOrDefault(info.getAttribute("title"), table);
		List<DataItem> rows = new ArrayList<DataItem>();
		// With no rsb:info the table yields an empty list rather than an error.
		for (TagNode column : info == null ? new ArrayList<TagNode>() : info.getChildren()) {
			if (!column.getName().equals(element)) {
				continue;
			}
			boolean key = flag(column, "key");
			boolean required = flag(column, "required");
			DataItem row = new DataItem();
			row.set("type", element.equals("attr") ? "column" : "pseudocolumn");
			row.set("COLUMN_NAME", column.getAttribute("name"));
			row.set("TYPE_NAME", valueOf(column, "xs:type", "string"));
			// Positions count only matching elements. The third attr therefore gets "3", even if
			// input elements sit between the attrs.
			row.set("ORDINAL_POSITION", Integer.toString(rows.size() + 1));
			row.set("IsKey", Boolean.toString(key));
			row.set("TABLE_NAME", tableName);
			row.set("COLUMN_SIZE", valueOf(column, "columnsize", "2000"));
			// A key or required column is never nullable, so ColumnUtils.isNullable always finds
			// YES or NO here.
			row.set("IS_NULLABLE", key || required ? "NO" : "YES");
			row.set("IsReadOnly", Boolean.toString(flag(column, "readonly")));
			row.set("REMARKS", valueOf(column, "desc", ""));
			row.set("NumericScale", valueOf(column, "scale", "6"));
			row.set("NumericPrecision", valueOf(column, "precision", "38"));
			row.set("info:required", Boolean.toString(required));
			row.set("IsHidden", Boolean.toString(flag(column, "hidden")));
			for (TagAttribute attribute : column.attributes) {
				// The "other:" prefix is matched in any case, but the row keeps the attribute's
				// own spelling.
				if (withOther && attribute.getName().toLowerCase(Locale.ROOT).startsWith("other:")) {
					row.set(attribute.getName(), attribute.getValue());
				}
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * Checks the node itself before its children, and returns null when no node in the tree has
	 * that name.
	 */
	private static TagNode find(TagNode node, String name) {
		if (node.getName().equals(name)) {
			return node;
		}
		for (TagNode child : node.getChildren()) {
			TagNode found = find(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String valueOf(TagNode column, String attribute, String fallback) {
		return StringUtils.valueOrDefault(column.getAttribute(attribute), fallback);
	}

	private static boolean flag(TagNode column, String attribute) {
		// A missing attribute counts as false.
		return StringUtils.toBoolean(column.getAttribute(attribute), false);
	}
}
