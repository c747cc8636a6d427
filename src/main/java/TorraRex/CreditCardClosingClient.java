/*
 * Writes a request for one card account, with its ACCTID and date range, and reads each CCCLOSING
 * of the response into rows. Every getter then reads the value or date of one element of row i.
 */
package TorraRex;

/**
 * Client of the credit-card closing statements (CCSTMTENDRQ): each row a CCCLOSING of the card's account.
 */
class CreditCardClosingClient extends OfxClientBase {

	private String cardNumber = "";
	/**
	 * Replaced as a whole by each parseResponse call.
	 */
	private OfxRows closings = rows();

	public void setCardNumber(String number) {
		cardNumber = number == null ? "" : number;
	}

	public void writeRequest(OfxBuffer out, boolean whole) {
		out.append("<CREDITCARDMSGSRQV1>\r\n");
		openTransaction(out, "CCSTMTENDTRNRQ", "CCSTMTENDRQ");
		out.append("<CCACCTFROM>\r\n");
		addLeaf(out, "ACCTID", cardNumber);
		out.append("</CCACCTFROM>\r\n");
		addDateRange(out);
		out.append("</CCSTMTENDRQ>\r\n</CCSTMTENDTRNRQ>\r\n</CREDITCARDMSGSRQV1>\r\n");
	}

	public int parseResponse() throws OfxException {
		// Builds fresh rows from the CCCLOSING children of CCSTMTENDRS, dropping any earlier
		// result. It always returns 0.
		closings = rows().addChildren(read("CREDITCARDMSGSRSV1/CCSTMTENDTRNRS", "CCSTMTENDRS"), "CCCLOSING");
		return 0;
	}

	public int getClosingCount() {
		return closings.count();
	}

	public String getAggregate(int i) {
		return closings.xml(i);
	}

	/**
	 * Balances and amounts are returned as the raw element text, while the DT* fields go through
	 * closings.date.
	 */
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

	public String getDateDue(int i) {
		return closings.date(i, "DTPMTDUE");
	}

	public String getMinimumPayment(int i) {
		return closings.value(i, "MINPMTDUE");
	}

	public String getCreditLimit(int i) {
		return closings.value(i, "CREDITLIMIT");
	}

	public String getTotalCredit(int i) {
		return closings.value(i, "PAYANDCREDIT");
	}

	public String getTotalDebit(int i) {
		return closings.value(i, "PURANDADV");
	}

	public String getTotalFees(int i) {
		return closings.value(i, "FINCHG");
	}
}
