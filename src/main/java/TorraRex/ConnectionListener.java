/*
 * A callback set for a connection or a dual-format document, with one method per kind of event.
 * The listener is passed in as the first constructor argument of that object.
 */
package TorraRex;

/**
 * Receives the events of a {@link ProviderConnection} or a {@link DualFormatDocument}, given to it as the first
 * constructor argument.
 */
public interface ConnectionListener {
	void onMessage(int length, String message);

	void onLanguageMessage(String messageSetName, int langCode, String langMessage);

	/**
	 * canRetry is an array, so the listener can set an element that the caller reads back after
	 * the call returns.
	 */
	void onFailure(String reason, boolean[] canRetry);

	void onProgress(int progress, String progressMessage);

	void onAccountFound(String accountType, String accountName);

	/**
	 * Reports one bank account, its routing number, number, name and branch, and whether it is
	 * selected.
	 */
	void onBankAccount(String routingNumber, String accountType, String number, String name, String branch, boolean selected);

	void onTransferProgress(int progress, String progressMessage);

	void onContent(String name, int type, String content);

	void onData(byte[] bytes);

	void onResolution(String resolution);

	void onChallenge(String messageSetName, String langMessage, String extra, boolean useMfaChallenge);

	void onAnswer(String answer);

	void onChoices(String answer, String[] choices);

	void onHint(String answer);

	void onNotice(String answer);

	void onRemark(String answer);

	void onCredentials(String userName, String password);

	void onPrompt(String messageSetName, String message, String extra, boolean flag);

	void onNewCredentials(String userName, String password);
}
