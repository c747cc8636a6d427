package TorraRex;

/**
 * Writes a metadata document: one item per table, then the footer.
 */
interface DataWriter {

	void init(Response response) throws OfxException2;

	void writeMetadataItem(Response response, TableInfo info) throws OfxException2;

	void writeFooter(Response response) throws OfxException2;

	void writeError(Response response, OfxException2 ex);
}
