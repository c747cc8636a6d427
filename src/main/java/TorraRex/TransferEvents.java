/*
 * Callbacks a connection uses to report server messages, language messages, failures, progress,
 * accounts and bank accounts it finds, transfer progress and named content, each passed as plain
 * values.
 */
package TorraRex;

/**
 * The exchange events that a {@link ProviderConnection} hands on to its listener.
 */
interface TransferEvents {
	void onMessage(int length, String message);

	void onLanguageMessage(String messageSetName, int langCode, String langMessage, String langTag);

	void onFailure(String reason, boolean[] canRetry);

	void onProgress(int progress, String progressMessage);

	void onAccountFound(String accountType, String accountName);

	void onBankAccount(String routingNumber, String accountType, String number, String name, String branch, boolean selected);

	void onTransferProgress(int progress, String progressMessage);

	void onContent(String name, int type, String content);
}
