package TorraRex;

/**
 * Receives the results of a {@link BillPayRequest}.
 */
public interface BillPayListener {

	/** A STATUS read from the response: severity, code and message. */
	void onStatus(String status, int code, String message);

	/** The request ended in an error: from the FI, the transport or the request's checks. */
	void onServerError(int code, String message);

	/** A payment read from a payment synchronization response. */
	void paymentReceived(String status, String trnUid, String serverTransactionId, String dateCreated,
			String dateLastUpdated, String serviceTransactionId, String paymentId, String amount, String accountId,
			String idScope, String daysToPay);

	/** A payee read from a payee synchronization response. */
	void payeeReceived(String status, String trnUid, String payeeId, String daysToPay, String payeeListId,
			String payAccount, String name, String address1, String address2, String address3, String city,
			String state, String postalCode, String country, String phone);
}
