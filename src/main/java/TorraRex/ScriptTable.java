package TorraRex;

import java.util.ArrayList;
import java.util.List;

/** A table that a script file defines (rsb:table name="..."), its schema holding the names of its attr columns. */
public class ScriptTable {

	/** The name and columns of a table. */
	public static class Schema {
		public String name;
		public final List<String> columns = new ArrayList<String>();
	}

	public final String name;
	private final Schema schema = new Schema();

	ScriptTable(String name) {
		this.name = name;
	}

	public Schema getSchema() {
		return schema;
	}
}
