package TorraRex;

import java.io.OutputStream;
import java.util.List;

/**
 * The output of a request run from the start: it takes the rows that the request pushes and writes
 * them through FeedResponseHandler in the format that the "format" input names (the handler's
 * default, rss, without one), the columns in the order of the table's info. Format dsmetadata
 * writes the metadata of the tables given (of the table alone when none are).
 */
class FeedOutput implements ItemListener {

	private final FeedContext context = new FeedContext();
	private final FeedResponseHandler handler = new FeedResponseHandler(null);

	FeedOutput(DataItem inputs, TableInfo table, List<TableInfo> tables, OutputStream out) {
		context.output = out;
		for (String name : inputs.names()) {
			context.getInputFields().set(name, inputs.get(name));
		}
		context.options.format = context.getInputFields().getValue("format", false);
		context.options.table = table;
		if (tables != null) {
			context.options.tables.addAll(tables);
		} else if (table != null) {
			context.options.tables.add(table);
		}
	}

	/** Writes the row. */
	public void fillId(DataItem row) throws OfxException2 {
		FieldSet values = new FieldSet();
		for (String name : row.names()) {
			values.set(name, row.get(name));
		}
		handler.writeRecord(context, values);
	}

	/** Writes the error in the format. */
	void writeError(Exception error) throws OfxException2 {
		handler.writeError(context, error instanceof OfxException2 ? (OfxException2) error
			: new OfxException2(error.getClass().getSimpleName(), String.valueOf(error.getMessage())));
	}

	/** Ends the output. */
	void flush() throws OfxException2 {
		handler.flush(context);
	}
}
