package TorraRex;

/**
 * The texts that a {@link DualFormatDocument} parses.
 */
interface ParserEvents {
	void parseXml(String xmlString) throws AppException;

	void parseJsonText(String jsonString) throws AppException;

	void parseSgml(String sgmlString) throws AppException;
}
