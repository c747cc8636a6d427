package TorraRex;

/**
 * Interface for receiving callbacks as data is received.
 */
public interface OfxParserListener
{
    /**
     * Called when text within an element is encountered.
     */
    public void onFieldText(int nameId, String text);

    /**
     * Called when a header tag is encountered.
     */
    public void onHeaderTag(String name, int id, String value);

    /**
     * Called when an attribute is encountered.
     */
    public void onAttributeText(int nameId, String text);

    /**
     * Called when an element is encountered.
     */
    public void onElementText(int nameId, String text);

    /**
     * Called when an account record is encountered.
     */
    public void onAccountDetails(String bankId, String branchId, String accountId, String accountType,
            int creditCardFlag, int status, int tag, String message, int[] otherIndexes);

    /**
     * Called when a transaction record is encountered.
     */
    public void onTransactionRecord(String responseList, int exchangeRate, int gisDiff, String profilCode);

    /**
     * Called when a binary block is encountered.
     */
    public void onBinaryBlock(int offset, byte[] buffer, int otherRecordId, int offset2, String name,
            String checkType, int formState);

    /**
	 * Called when a the document is finished
	 */
    public void onComplete();
}
