package TorraRex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What a table's script tells of it, under the names that the metadata writer reads:
 * "odata:table" (its name) and, per column in the script's order, "odata:cname", "odata:cdatatype"
 * and "odata:iskey".
 */
class TableInfo {

	// an <attr ...> column of a script's info, and the attributes read from it
	private static final Pattern ATTR = Pattern.compile("<attr\\b([^>]*)>");
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:]+)\\s*=\\s*\"([^\"]*)\"");

	private final Map<String, Vector<String>> values = new HashMap<String, Vector<String>>();

	TableInfo(String table) {
		add("odata:table", table);
	}

	/** The table's info from the columns (attr elements) of its script's info. */
	static TableInfo fromScript(String table, String script) {
		TableInfo info = new TableInfo(table);
		Matcher columns = ATTR.matcher(script);
		while (columns.find()) {
			Map<String, String> attributes = new HashMap<String, String>();
			Matcher attribute = ATTRIBUTE.matcher(columns.group(1));
			while (attribute.find()) {
				attributes.put(attribute.group(1), attribute.group(2));
			}
			info.addColumn(attributes.get("name"), attributes.getOrDefault("xs:type", "string"),
				"true".equalsIgnoreCase(attributes.get("key")));
		}
		return info;
	}

	void add(String name, String value) {
		values.computeIfAbsent(name, k -> new Vector<String>()).add(value);
	}

	void addColumn(String name, String type, boolean key) {
		add("odata:cname", name);
		add("odata:cdatatype", type);
		add("odata:iskey", Boolean.toString(key));
	}

	/** The first value of the name, or null. */
	String getValue(String name) {
		Vector<String> list = values.get(name);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/** The values of the name; when it has none, null, or an empty list kept under it if create is true. */
	Vector<String> getValues(String name, boolean create) {
		return create ? values.computeIfAbsent(name, k -> new Vector<String>()) : values.get(name);
	}

	List<String> getColumns() {
		return getValues("odata:cname", true);
	}

	/** The column's OData type (Edm.String when the column or its type is not known). */
	String edmType(String column) {
		int index = getColumns().indexOf(column);
		String type = index < 0 ? "" : getValues("odata:cdatatype", true).get(index).toLowerCase().trim();
		return type.startsWith("date") ? "Edm.DateTime" : type.startsWith("int") ? "Edm.Int32"
			: type.startsWith("double") ? "Edm.Double" : type.startsWith("bool") ? "Edm.Boolean" : "Edm.String";
	}
}
