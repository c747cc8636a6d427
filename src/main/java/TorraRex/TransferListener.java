package TorraRex;

/**
 * Receives the results of a {@link TransferRequest}.
 */
public interface TransferListener {

	/** A STATUS read from the response: severity, code and message. */
	void onStatus(String status, int code, String message);

	/** The request ended in an error: from the FI, the transport or the request's checks. */
	void onError(int code, String message);

	/** A transfer read from a synchronization response. */
	void onTransfer(String status, String memo, String amount, String dueDate, String statusDate,
			String fromAccountId, String toAccountId, String serverId);
}
