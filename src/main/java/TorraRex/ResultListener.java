/*
 * Callbacks a result producer uses to report status, accounts, totals, errors, messages, record
 * counts and raw data chunks.
 */
package TorraRex;

/**
 * Listens for result events.
 */
public interface ResultListener {
	void onStatus(String messageSetName, int code, String langMessage);

	void onAccount(String number, String bankId, boolean selected, long amount, String description);

	void onTotal(int amount);

	void onError(int code, String messageSetName);

	void onMessage(int amount, String messageName);

	void onRecordCount(int count);

	void onChunk(int amount, long amount1, int amount2, byte[] bytes);
}
