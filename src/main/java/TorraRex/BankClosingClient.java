/*
 * Builds a bank closing statement request and reads the CLOSING aggregates of the answer as rows.
 * writeRequest wraps a STMTENDRQ holding the bank account and date range in its transaction and
 * message set. parseResponse then takes the statement's CLOSING children and its CURDEF, and each
 * getter reads one field of closing i from those rows. Call the setters before writeRequest; the
 * getters report the most recently parsed response.
 */
package TorraRex;

/**
 * Client of the bank closing statements (STMTENDRQ): each row a CLOSING of the bank account.
 */
class BankClosingClient extends OfxClientBase {

	private String bankId = "";
	private String accountId = "";
	private int accountType;
	private OfxRows closings = rows();
	private String currency = "";

	public void setBankId(String id) {
		// A null id is stored as empty text, so addBankAccount always receives a string.
		bankId = id == null ? "" : id;
	}

	public void setAccountId(String id) {
		accountId = id == null ? "" : id;
	}

	/** One of OfxConfig.ACCOUNT_TYPE_*: checking, savings, money market, line of credit. */
	public void setAccountType(int type) {
		accountType = type;
	}

	public void writeRequest(OfxBuffer out, boolean whole) {
		out.append("<BANKMSGSRQV1>\r\n");
		// The closing tags appended below must match these two opened elements and the message
		// set, in reverse order.
		openTransaction(out, "STMTENDTRNRQ", "STMTENDRQ");
		addBankAccount(out, bankId, accountId, accountType);
		addDateRange(out);
		out.append("</STMTENDRQ>\r\n</STMTENDTRNRQ>\r\n</BANKMSGSRQV1>\r\n");
	}

	public int parseResponse() throws OfxException {
		// Each parse replaces the rows and currency of the previous one; the returned value is
		// always 0.
		org.w3c.dom.Element statement = read("BANKMSGSRSV1/STMTENDTRNRS", "STMTENDRS");
		closings = rows().addChildren(statement, "CLOSING");
		currency = OfxRows.text(statement, "CURDEF");
		return 0;
	}

	public String getCurrencyCode() {
		return currency;
	}

	public int getClosingCount() {
		return closings.count();
	}

	public String getAggregate(int i) {
		return closings.xml(i);
	}

	public String getBalanceOpening(int i) {
		return closings.value(i, "BALOPEN");
	}

	public String getDateOpen(int i) {
		return closings.date(i, "DTOPEN");
	}

	public String getDateClose(int i) {
		return closings.date(i, "DTCLOSE");
	}

	public String getDateStart(int i) {
		return closings.date(i, "DTPOSTSTART");
	}

	public String getDateEnd(int i) {
		return closings.date(i, "DTPOSTEND");
	}

	public String getBalanceClosing(int i) {
		return closings.value(i, "BALCLOSE");
	}

	public String getTotalCredit(int i) {
		return closings.value(i, "DEPANDCREDIT");
	}

	public String getTotalDebit(int i) {
		return closings.value(i, "CHKANDDEBIT");
	}

	public String getTotalFees(int i) {
		return closings.value(i, "TOTALFEES");
	}

	public String getTotalInterest(int i) {
		return closings.value(i, "TOTALINT");
	}
}
