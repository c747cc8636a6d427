package TorraRex;

/**
 * An item formatter: writes items' attributes between a header and a footer.
 */
interface FormatHandler {

	String header(Record record, String[] names) throws OfxException2;

	String formatAttributes(Record record) throws OfxException2;

	String footer() throws OfxException2;

	String getInfoXml();
}
