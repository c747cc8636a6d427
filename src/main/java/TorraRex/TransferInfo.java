/*
 * Holds one funds transfer as strings and account-type codes, starting empty or zero. parse fills
 * the fields from an OFX transfer response through an OfxReader, passing each field's current
 * value as the fallback for its path. The setters let a caller fill the request side. The server
 * id setter aside, the status fields have only getters, so parse is what sets them.
 */
package TorraRex;

/**
 * A funds transfer: its origin and destination accounts, amount and due date, and what the FI answered about it
 * (server id, processing status and dates).
 */
public class TransferInfo {

	/**
	 * These response aggregates are checked in this order; the first one present becomes the path
	 * prefix for every later lookup in parse.
	 */
	private static final String[] RESPONSES = { "INTRARS", "INTRAMODRS", "INTRACANRS", "INTERRS", "INTERMODRS",
			"INTERCANRS" };

	private String fromBankId = "", fromBranchId = "", fromAccountId = "", fromAccountKey = "";
	private String toBankId = "", toBranchId = "", toAccountId = "", toAccountKey = "";
	private int fromAccountType, toAccountType;
	private String amount = "", dueDate = "", serverId = "", statusText = "", memo = "", statusDate = "";

	/**
	 * Reads the transfer from an INTRATRNRS or INTERTRNRS element, on which the reader rests and stays.
	 */
	void parse(OfxReader reader, TransferRequest request) {
		// Read before the prefix is chosen, because STATUS sits on the transaction wrapper itself,
		// not inside the response aggregate.
		memo = reader.value("STATUS/MESSAGE", memo);
		String rs = "";
		// When none of the aggregates is present, rs stays empty and the paths are read straight
		// under the current element, as "SRVRTID" rather than "INTRARS/SRVRTID".
		for (String name : RESPONSES) {
			if (reader.hasElement(name)) {
				rs = name + "/";
				break;
			}
		}
		serverId = reader.value(rs + "SRVRTID", serverId);
		String x = rs + "XFERINFO/";
		// A credit card account carries only an ACCTID, so its type is set to 4 and the bank and
		// branch fields keep their values; BANKACCTFROM is checked only when no card account is
		// found.
		if (reader.hasElement(x + "CCACCTFROM")) {
			fromAccountType = 4;
			fromAccountId = reader.value(x + "CCACCTFROM/ACCTID", fromAccountId);
		} else if (reader.hasElement(x + "BANKACCTFROM")) {
			fromBankId = reader.value(x + "BANKACCTFROM/BANKID", fromBankId);
			fromBranchId = reader.value(x + "BANKACCTFROM/BRANCHID", fromBranchId);
			fromAccountId = reader.value(x + "BANKACCTFROM/ACCTID", fromAccountId);
			fromAccountType = FromAccount.typeOf(reader.value(x + "BANKACCTFROM/ACCTTYPE"), fromAccountType);
		}
		if (reader.hasElement(x + "CCACCTTO")) {
			toAccountType = 4;
			toAccountId = reader.value(x + "CCACCTTO/ACCTID", toAccountId);
		} else if (reader.hasElement(x + "BANKACCTTO")) {
			toBankId = reader.value(x + "BANKACCTTO/BANKID", toBankId);
			toBranchId = reader.value(x + "BANKACCTTO/BRANCHID", toBranchId);
			toAccountId = reader.value(x + "BANKACCTTO/ACCTID", toAccountId);
			toAccountType = FromAccount.typeOf(reader.value(x + "BANKACCTTO/ACCTTYPE"), toAccountType);
		}
		amount = reader.value(x + "TRNAMT", amount);
		dueDate = reader.value(x + "DTDUE", dueDate);
		// For INTRACANRS or INTERCANRS the fallback is CANCELED, so a cancel answer with no
		// XFERPRCCODE still reports the transfer as canceled.
		statusText = reader.value(rs + "XFERPRCSTS/XFERPRCCODE", rs.contains("CANRS") ? "CANCELED" : statusText);
		statusDate = reader.value(rs + "XFERPRCSTS/DTXFERPRC", statusDate);
	}

	public String getFromBankId() { return fromBankId; }
	public void setFromBankId(String v) { fromBankId = v; }
	public String getFromBranchId() { return fromBranchId; }
	public void setFromBranchId(String v) { fromBranchId = v; }
	public String getFromAccountId() { return fromAccountId; }
	public void setFromAccountId(String v) { fromAccountId = v; }
	public String getFromAccountKey() { return fromAccountKey; }
	public void setFromAccountKey(String v) { fromAccountKey = v; }
	/** 0 CHECKING, 1 SAVINGS, 2 MONEYMRKT, 3 CREDITLINE, 4 credit card. */
	public int getFromAccountType() { return fromAccountType; }
	public void setFromAccountType(int v) { fromAccountType = v; }
	public String getToBankId() { return toBankId; }
	public void setToBankId(String v) { toBankId = v; }
	public String getToBranchId() { return toBranchId; }
	public void setToBranchId(String v) { toBranchId = v; }
	public String getToAccountId() { return toAccountId; }
	public void setToAccountId(String v) { toAccountId = v; }
	public String getToAccountKey() { return toAccountKey; }
	public void setToAccountKey(String v) { toAccountKey = v; }
	/** 0 CHECKING, 1 SAVINGS, 2 MONEYMRKT, 3 CREDITLINE, 4 credit card. */
	public int getToAccountType() { return toAccountType; }
	public void setToAccountType(int v) { toAccountType = v; }
	public String getAmount() { return amount; }
	public void setAmount(String v) { amount = v; }
	public String getDueDate() { return dueDate; }
	public void setDueDate(String v) { dueDate = v; }
	/** The server id of the transfer (SRVRTID). */
	public String getServerId() { return serverId; }
	public void setServerId(String v) { serverId = v; }
	/** The processing status, such as WILLPROCESSON, POSTEDON or CANCELED. */
	public String getStatusText() { return statusText; }
	/** The message of the FI's status, if any. */
	public String getMemo() { return memo; }
	public String getStatusDate() { return statusDate; }
}
