package TorraRex;

/**
 * The exchange events that a {@link DualFormatDocument} hands on to its listener.
 */
interface DocumentEvents {
	void onStatus(int statusCode, String status);

	void onTransaction(String amount, int date, String memo, String appdata);

	void onFlags(String flags, boolean[] on);

	void onWarning(int warnCode, String warning);

	void onPair(String id, String password);

	void onAccount(String id, String type, String institution, String phone, String accountType, boolean addToList);

	void onMessage(int msgCode, String err);

	void onAccountEntry(String amount, int date, String memo);
}
