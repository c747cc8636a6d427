package TorraRex;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The response that the metadata writer writes to: its output stream, the table it describes and
 * its entries (such as "_httpheaders").
 */
class Response {

	public OutputStream out;

	private final TableInfo table;

	private final Map<String, FieldSet> entries = new HashMap<String, FieldSet>();

	Response(OutputStream out, TableInfo table) {
		this.out = out;
		this.table = table;
		entries.put("_httpheaders", new FieldSet());
	}

	TableInfo getTableInfo() throws OfxException2 {
		if (table == null) {
			throw new OfxException2("response", "The response has no table.");
		}
		return table;
	}

	FieldSet getEntry(String name) {
		return entries.get(name);
	}
}
