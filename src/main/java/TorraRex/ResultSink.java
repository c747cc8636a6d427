/*
 * Declares the callbacks a result producer uses to hand over rows, column mappings, values,
 * messages, update and batch outcomes, generated keys and files; every method takes an int cid as
 * its first argument.
 */
package TorraRex;

public interface ResultSink {
    public void writeRow(int cid, String resultSetRowXml);

    public void mapColumn(String columnName, int cid, String attrName);

    public void writeValue(int cid, String value);

    public void writeOutputValue(int cid, String value);

    public void writeMessage(int cid, String origin, int stage, String message);

    public void writeUpdateResult(int cid, String errorMessage, int updateCount, String batchKey);

    public void writeBatchResult(int cid, String errorMessage, int updateCount, String batchKey,
        boolean batchContinue[]);

    public void writeAutoIncrement(int cid, String autoIncrementValue);

    public void writeMimeFile(int cid, String fileAsMimeXml);

    public void writeFile(int cid, String filePath, int fileSize, String mimeType,
        String characterSet, byte contents[]);
}
