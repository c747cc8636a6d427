package TorraRex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The output options of a request.
 */
public class FeedOptions {

	/** The output format's name; empty for the handler's default. */
	public String format;

	/** Whether each row is copied before its "*" field is removed. */
	public boolean detachValues;

	/** The operations that the "_opname" input may name. */
	public Map<String, Operation> operations = new HashMap<String, Operation>();

	/** The table whose rows are written: its name and columns in order. */
	TableInfo table;

	/** The tables that the metadata format describes. */
	List<TableInfo> tables = new ArrayList<TableInfo>();

	/** The feed's address, set by PathUtils.prepare. */
	String path;
}
