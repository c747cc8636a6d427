/*
 * Writes a bank statement request for one account and reads the STMTRS of the response. The
 * statement element holds the balances, and its BANKTRANLIST children become the transaction rows.
 * The balance getters read paths under statement, while the transaction getters read the element
 * of row i. CreditCardStatementClient reuses these getters and fills statement and transactions
 * from its own response path.
 */
package TorraRex;

/**
 * Client of the bank statement (STMTRQ): its balances, and each row a STMTTRN of the bank account.
 */
class DataSession extends OfxClientBase {

	private String bankId = "";
	private String accountId = "";
	private int accountType;
	/**
	 * Holds rows() until parseResponse replaces it. Its date helper also formats the balance
	 * dates.
	 */
	OfxRows transactions = rows();
	/**
	 * Null until parseResponse has run.
	 */
	org.w3c.dom.Element statement;

	public void setBankId(String id) {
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
		openTransaction(out, "STMTTRNRQ", "STMTRQ");
		// Adds the bank, the account id and the account type code in the request's account
		// aggregate.
		addBankAccount(out, bankId, accountId, accountType);
		out.append("<INCTRAN>\r\n");
		addDateRange(out);
		addLeaf(out, "INCLUDE", "Y");
		// Closes INCTRAN, then the request, the transaction wrapper and the message set, in the
		// reverse of the order they were opened.
		out.append("</INCTRAN>\r\n</STMTRQ>\r\n</STMTTRNRQ>\r\n</BANKMSGSRQV1>\r\n");
	}

	public int parseResponse() throws OfxException {
		// The response path must mirror the request: BANKMSGSRSV1, then STMTTRNRS, then STMTRS.
		statement = read("BANKMSGSRSV1/STMTTRNRS", "STMTRS");
		// Only the STMTTRN children of BANKTRANLIST become rows. Each call starts from fresh rows,
		// so earlier results are dropped. The method always returns 0.
		transactions = rows().addChildren(OfxRows.find(statement, "BANKTRANLIST"), "STMTTRN");
		return 0;
	}

	public String getCurrencyCode() {
		return OfxRows.text(statement, "CURDEF");
	}

	public String getAvailableBalance() {
		return OfxRows.text(statement, "AVAILBAL/BALAMT");
	}

	public String getAvailableBalanceDate() {
		// Converts the AVAILBAL/DTASOF text with the same date helper that the transaction dates
		// use.
		return transactions.date(OfxRows.text(statement, "AVAILBAL/DTASOF"));
	}

	public String getLedgerBalance() {
		return OfxRows.text(statement, "LEDGERBAL/BALAMT");
	}

	public String getLedgerBalanceDate() {
		return transactions.date(OfxRows.text(statement, "LEDGERBAL/DTASOF"));
	}

	public int getTransactionCount() {
		return transactions.count();
	}

	public String getTransactionAggregate(int i) {
		return transactions.xml(i);
	}

	/**
	 * Amounts and text fields are returned as the raw element text of row i.
	 */
	public String getTransactionAmount(int i) {
		return transactions.value(i, "TRNAMT");
	}

	public String getTransactionDate(int i) {
		// DTUSER and DTPOSTED go through the date helper, unlike the other transaction fields.
		return transactions.date(i, "DTUSER");
	}

	public String getTransactionDatePosted(int i) {
		return transactions.date(i, "DTPOSTED");
	}

	public String getTransactionEscrow(int i) {
		return transactions.value(i, "ESCRWAMT");
	}

	public String getTransactionFitId(int i) {
		return transactions.value(i, "FITID");
	}

	public String getTransactionInterest(int i) {
		return transactions.value(i, "INTAMT");
	}

	public String getTransactionMemo(int i) {
		return transactions.value(i, "MEMO");
	}

	public String getTransactionPayeeName(int i) {
		return transactions.value(i, "NAME");
	}

	public String getTransactionPrincipal(int i) {
		return transactions.value(i, "PRINAMT");
	}

	public String getTransactionTypeDescription(int i) {
		return transactions.value(i, "TRNTYPE");
	}

	public String getTransactionCheckNumber(int i) {
		return transactions.value(i, "CHECKNUM");
	}

	public String getTransactionImageRef(int i) {
		return transactions.value(i, "IMAGEREF");
	}

	public String getTransactionImageRefType(int i) {
		return transactions.value(i, "IMAGEREFTYPE");
	}
}
