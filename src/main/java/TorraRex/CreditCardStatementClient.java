package TorraRex;

/**
 * Client of the credit-card statement (CCSTMTRQ): its balances, and each row a STMTTRN of the card account.
 */
class CreditCardStatementClient extends OfxClientBase {

	private String cardNumber = "";
	private OfxRows transactions = rows();
	private org.w3c.dom.Element statement;

	public void setCardNumber(String number) {
		cardNumber = number == null ? "" : number;
	}

	public void writeRequest(OfxBuffer out, boolean whole) {
		out.append("<CREDITCARDMSGSRQV1>\r\n");
		openTransaction(out, "CCSTMTTRNRQ", "CCSTMTRQ");
		out.append("<CCACCTFROM>\r\n");
		addLeaf(out, "ACCTID", cardNumber);
		out.append("</CCACCTFROM>\r\n");
		out.append("<INCTRAN>\r\n");
		addDateRange(out);
		addLeaf(out, "INCLUDE", "Y");
		out.append("</INCTRAN>\r\n</CCSTMTRQ>\r\n</CCSTMTTRNRQ>\r\n</CREDITCARDMSGSRQV1>\r\n");
	}

	public int parseResponse() throws OfxException {
		statement = read("CREDITCARDMSGSRSV1/CCSTMTTRNRS", "CCSTMTRS");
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

	public String getTransactionAmount(int i) {
		return transactions.value(i, "TRNAMT");
	}

	public String getTransactionDate(int i) {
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



}
