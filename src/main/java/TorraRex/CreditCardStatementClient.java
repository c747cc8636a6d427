package TorraRex;

/**
 * Client of the credit-card statement (CCSTMTRQ): its balances, and each row a STMTTRN of the card account,
 * read as the bank statement's.
 */
class CreditCardStatementClient extends DataSession {

	private String cardNumber = "";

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
}
