package TorraRex;

import java.util.List;

/**
 * Format "dsmetadata": the OData metadata document (EDMX) of the tables in the options, through
 * ODataMetadataWriter; the rows themselves are not part of it.
 */
class MetadataFormatter implements FeedFormatter {

	private final ODataMetadataWriter writer = new ODataMetadataWriter();
	private Response response;

	public void begin(FeedContext context) throws OfxException2 {
		List<TableInfo> tables = context.options.tables;
		response = new Response(context.output,
			context.options.table != null || tables.isEmpty() ? context.options.table : tables.get(0));
		writer.outputStream = context.output;
		writer.init(response);
	}

	public void writeRow(FeedContext context, FieldSet values) {
		// The document describes the tables, not their rows.
	}

	public void writeError(FeedContext context, OfxException2 err) {
		writer.writeError(response, err);
	}

	public void end(FeedContext context) throws OfxException2 {
		for (TableInfo table : context.options.tables) {
			writer.writeMetadataItem(response, table);
		}
		writer.writeFooter(response);
	}
}
