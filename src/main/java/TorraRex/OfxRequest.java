/*
 * Builds and reads loan account requests in two modes, chosen by the closing flag that execute or
 * sendRequest sets before handing over to the base class's sendRequest. writeRequest reads that
 * flag to choose the statement or closing-statement tags. parseResponse tries the statement
 * response first and falls back to the closing one. It keeps the found element in statement and
 * its list entries in rows, and every getter reads from these two fields.
 */
package TorraRex;

import org.w3c.dom.Element;

/**
 * Client of a loan account: {@link #execute()} asks for the loan statement (LOANSTMTRQ: balances, and each
 * row a LOANSTMTTRN), {@link #sendRequest()} for the loan closing statements (LOANSTMTENDRQ: each row a
 * LOANCLOSING). A response loaded from a file gives the rows of whichever of the two it holds.
 */
class OfxRequest extends OfxClientBase {

	/**
	 * Indexed by loanType in writeRequest, so a type outside 0 to 8 throws
	 * ArrayIndexOutOfBoundsException while the request is written.
	 */
	private static final String[] LOAN_TYPES = { "AUTO", "CONSUMER", "MORTGAGE", "COMMERCIAL", "STUDENT", "MILITARY",
		"SMB", "CONSTR", "HOMEEQUITY" };

	private String accountId = "";
	private int loanType;
	/**
	 * Read by writeRequest, so it must be set before the request is written.
	 */
	private boolean closing;
	private OfxRows rows = rows();
	/**
	 * The LOANSTMTRS or LOANSTMTENDRS element. When it is null, OfxRows.text finds nothing and
	 * every balance getter gives "".
	 */
	private Element statement;

	public void setAccountId(String id) {
		accountId = id == null ? "" : id;
	}

	/** One of OfxConfig.LOAN_TYPE_*: auto, consumer, mortgage, commercial, student, military, small business, construction, home equity. */
	public void setLoanType(int type) {
		loanType = type;
	}

	/** Asks for the loan statement and its transactions. */
	public int execute() throws OfxException {
		closing = false;
		return super.sendRequest();
	}

	/** Asks for the loan closing statements. */
	public int sendRequest() throws OfxException {
		closing = true;
		return super.sendRequest();
	}

	public void writeRequest(OfxBuffer out, boolean whole) {
		String request = closing ? "LOANSTMTENDRQ" : "LOANSTMTRQ";
		out.append("<LOANMSGSRQV1>\r\n");
		// The transaction wrapper and the request are opened here and closed in reverse order at
		// the end of writeRequest.
		openTransaction(out, closing ? "LOANSTMTENDTRNRQ" : "LOANSTMTTRNRQ", request);
		out.append("<LOANACCTFROM>\r\n");
		addLeaf(out, "LOANACCTID", accountId);
		addLeaf(out, "LOANACCTTYPE", LOAN_TYPES[loanType]);
		out.append("</LOANACCTFROM>\r\n");
		// Only the statement request wraps its date range in INCTRAN with INCLUDE=Y; the closing
		// request puts the range directly in the request.
		if (!closing) {
			out.append("<INCTRAN>\r\n");
		}
		addDateRange(out);
		if (!closing) {
			addLeaf(out, "INCLUDE", "Y");
			out.append("</INCTRAN>\r\n");
		}
		out.append("</" + request + ">\r\n</" + (closing ? "LOANSTMTENDTRNRQ" : "LOANSTMTTRNRQ") + ">\r\n</LOANMSGSRQV1>\r\n");
	}

	public int parseResponse() throws OfxException {
		// A null result means the response holds no loan statement, so the closing-statement
		// response is tried next.
		statement = read("LOANMSGSRSV1/LOANSTMTTRNRS", "LOANSTMTRS");
		if (statement != null) {
			// The rows are the LOANSTMTTRN children of the first LOANTRANLIST. When there is none,
			// find gives null and no rows are added.
			rows = rows().addChildren(OfxRows.find(statement, "LOANTRANLIST"), "LOANSTMTTRN");
		} else {
			statement = read("LOANMSGSRSV1/LOANSTMTENDTRNRS", "LOANSTMTENDRS");
			rows = rows().addChildren(statement, "LOANCLOSING");
		}
		return 0;
	}

	public String getCurrencyCode() {
		return OfxRows.text(statement, "CURDEF");
	}

	public String getAvailBalance() {
		return OfxRows.text(statement, "AVAILBAL/BALAMT");
	}

	public String getAvailBalanceDate() {
		// An empty or non-OFX date text comes back unchanged from rows.date, so a missing date
		// gives "".
		return rows.date(OfxRows.text(statement, "AVAILBAL/DTASOF"));
	}

	public String getPrincipalBalance() {
		return OfxRows.text(statement, "PRINBAL/BALAMT");
	}

	public String getPrincipalBalanceDate() {
		return rows.date(OfxRows.text(statement, "PRINBAL/DTASOF"));
	}

	public String getTotalPrincipalLtd() {
		return OfxRows.text(statement, "TOTPRINLTD");
	}

	public String getTotalPrincipalYtd() {
		return OfxRows.text(statement, "TOTPRINYTD");
	}

	public int getTransactionCount() {
		return rows.count();
	}

	/**
	 * Counts the same rows as getTransactionCount, whichever kind the response held.
	 */
	public int getRecordCount() {
		return rows.count();
	}

	public String getAggregate(int i) {
		return rows.xml(i);
	}

	/**
	 * Each row getter needs i below getRecordCount, or the list lookup throws. A tag absent from
	 * the row gives "".
	 */
	public String getAmount(int i) {
		return rows.value(i, "TRNAMT");
	}

	public String getDate(int i) {
		return rows.date(i, "DTUSER");
	}

	public String getDatePosted(int i) {
		return rows.date(i, "DTPOSTED");
	}

	public String getEscrow(int i) {
		return rows.value(i, "ESCRWTOTALAMT");
	}

	public String getFitid(int i) {
		return rows.value(i, "FITID");
	}

	public String getInterest(int i) {
		return rows.value(i, "INTAMT");
	}

	public String getMemo(int i) {
		return rows.value(i, "MEMO");
	}

	public String getPayeeName(int i) {
		return rows.value(i, "NAME");
	}

	public String getPrincipal(int i) {
		return rows.value(i, "PRINAMT");
	}

	public String getTxnTypeDesc(int i) {
		return rows.value(i, "LOANTRNTYPE");
	}

	/**
	 * The getters from here on read LOANCLOSING rows; on statement rows they give "".
	 */
	public String getOpeningBalance(int i) {
		return rows.value(i, "BALOPEN");
	}

	public String getDateOpen(int i) {
		return rows.date(i, "DTOPEN");
	}

	public String getDateClose(int i) {
		return rows.date(i, "DTCLOSE");
	}

	public String getDateStart(int i) {
		return rows.date(i, "DTPOSTSTART");
	}

	public String getDateEnd(int i) {
		return rows.date(i, "DTPOSTEND");
	}

	public String getDateDue(int i) {
		return rows.date(i, "DTPMTDUE");
	}

	public String getMinimumPayment(int i) {
		return rows.value(i, "MINPMTDUE");
	}

	public String getInterestRate(int i) {
		return rows.value(i, "INTRATE");
	}

	public String getInterestRateType(int i) {
		return rows.value(i, "INTRATETYPE");
	}

	public String getTotalInterest(int i) {
		return rows.value(i, "TOTALINT");
	}
}
