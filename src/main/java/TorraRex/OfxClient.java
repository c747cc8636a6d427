/*
 * Setters fill the request fields, and the two entry points set accountsOnly before running the
 * base request. writeRequest reads that flag to decide whether only the signup block is written or
 * the investment statement too. parseResponse rebuilds all six row sets and the statement element
 * from the response. The indexed getters read one row of a set by its index, mostly through a path
 * such as SECID/UNIQUEID. Several getters fall back through alternative paths via first.
 */
package TorraRex;

import org.w3c.dom.Element;

/**
 * Client of account information and of the investment statement. {@link #listAccounts()} asks for the
 * accounts that the user reaches (ACCTINFORQ: each row an ACCTINFO); {@link #sendRequest()} for the
 * investment statement of the account (INVSTMTRQ) with the parts asked for: transactions, positions,
 * balances, open orders, and the securities that the FI lists with it.
 */
class OfxClient extends OfxClientBase {

	/**
	 * Pairs of names: each even entry is an element of the account information, and the odd entry
	 * after it is the service name that getServiceType returns. The order decides which pair wins.
	 */
	private static final String[] SERVICES = { "BANKACCTINFO", "BANK", "CCACCTINFO", "CREDITCARD", "INVACCTINFO",
		"INVESTMENT", "LOANACCTINFO", "LOAN" };

	/**
	 * The setters turn null into an empty string, so writeRequest can append these values and test
	 * them with isEmpty without null checks.
	 */
	private String brokerId = "";
	private String accountId = "";
	private String asOfDate = "";
	private boolean includeBalances;
	private boolean includeOpenOrders;
	private boolean includePositions;
	private boolean includeAccountInfo;
	private boolean includeTransactions;
	private boolean accountsOnly;
	/**
	 * The INVSTMTRS element of the last parsed response, read by getStatementDate and
	 * getCurrencyCode.
	 */
	private Element statement;
	/**
	 * Each set starts from rows(), and parseResponse replaces it whole, so rows from an earlier
	 * response never mix with a later one.
	 */
	private OfxRows accounts = rows();
	private OfxRows transactions = rows();
	private OfxRows securities = rows();
	private OfxRows positions = rows();
	private OfxRows balances = rows();
	private OfxRows openOrders = rows();

	public void setBrokerId(String id) {
		brokerId = id == null ? "" : id;
	}

	public void setAccountId(String id) {
		accountId = id == null ? "" : id;
	}

	public void setAsOfDate(String date) {
		asOfDate = date == null ? "" : date;
	}

	public void setIncludeBalances(boolean include) {
		includeBalances = include;
	}

	public void setIncludeOpenOrders(boolean include) {
		includeOpenOrders = include;
	}

	public void setIncludePositions(boolean include) {
		includePositions = include;
	}

	/** Asks for the account information in the same request as the statement. */
	public void setIncludeAccountInfo(boolean include) {
		includeAccountInfo = include;
	}

	public void setIncludeTransactions(boolean include) {
		includeTransactions = include;
	}

	/** Asks for the accounts that the user reaches and the services of each. */
	public int listAccounts() throws OfxException {
		// The flag must be set before the base request runs, because writeRequest reads it.
		accountsOnly = true;
		return super.sendRequest();
	}

	/** Asks for the investment statement. */
	public int sendRequest() throws OfxException {
		accountsOnly = false;
		return super.sendRequest();
	}

	public void writeRequest(OfxBuffer out, boolean whole) {
		// The signup block goes out both for a pure account list and when account info is asked
		// along with the statement. Its DTACCTUP of 19700101 asks for updates since that fixed
		// early date.
		if (accountsOnly || includeAccountInfo) {
			out.append("<SIGNUPMSGSRQV1>\r\n");
			openTransaction(out, "ACCTINFOTRNRQ", "ACCTINFORQ");
			addLeaf(out, "DTACCTUP", "19700101");
			out.append("</ACCTINFORQ>\r\n</ACCTINFOTRNRQ>\r\n</SIGNUPMSGSRQV1>\r\n");
		}
		// A pure account list ends after the signup block, with no statement request.
		if (accountsOnly) {
			return;
		}
		out.append("<INVSTMTMSGSRQV1>\r\n");
		openTransaction(out, "INVSTMTTRNRQ", "INVSTMTRQ");
		out.append("<INVACCTFROM>\r\n");
		addLeaf(out, "BROKERID", brokerId);
		addLeaf(out, "ACCTID", accountId);
		out.append("</INVACCTFROM>\r\n");
		// INCTRAN is written only when transactions are wanted. INCOO and INCBAL are always
		// written, as Y or N.
		if (includeTransactions) {
			out.append("<INCTRAN>\r\n");
			addDateRange(out);
			addLeaf(out, "INCLUDE", "Y");
			out.append("</INCTRAN>\r\n");
		}
		addLeaf(out, "INCOO", includeOpenOrders ? "Y" : "N");
		out.append("<INCPOS>\r\n");
		// INCPOS is always written; DTASOF appears in it only when an as-of date was set.
		if (!asOfDate.isEmpty()) {
			OfxBuffer date = new OfxBuffer();
			// The checked OfxException of formatDate is rethrown as AppException, keeping its code
			// and message, since writeRequest declares no checked exception.
			try {
				formatDate(date, asOfDate);
			} catch (OfxException e) {
				throw new AppException(e.getCode(), e.getMessage());
			}
			addLeaf(out, "DTASOF", date.get());
		}
		addLeaf(out, "INCLUDE", includePositions ? "Y" : "N");
		out.append("</INCPOS>\r\n");
		addLeaf(out, "INCBAL", includeBalances ? "Y" : "N");
		out.append("</INVSTMTRQ>\r\n</INVSTMTTRNRQ>\r\n</INVSTMTMSGSRQV1>\r\n");
	}

	public int parseResponse() throws OfxException {
		// The accounts are the ACCTINFO children of ACCTINFORS. The method returns 0 whatever the
		// response holds.
		accounts = rows().addChildren(read("SIGNUPMSGSRSV1/ACCTINFOTRNRS", "ACCTINFORS"), "ACCTINFO");
		statement = read("INVSTMTMSGSRSV1/INVSTMTTRNRS", "INVSTMTRS");
		transactions = rows().addChildren(OfxRows.find(statement, "INVTRANLIST"));
		positions = rows().addChildren(OfxRows.find(statement, "INVPOSLIST"));
		// The INVBAL leaves come first, then each BAL of BALLIST. So with three INVBAL leaves,
		// index 3 is the first BAL.
		balances = rows().addLeaves(OfxRows.find(statement, "INVBAL")).addChildren(OfxRows.find(statement, "BALLIST"), "BAL");
		openOrders = rows().addChildren(OfxRows.find(statement, "INVOOLIST"));
		// The securities are every child of SECLIST, read separately from the statement.
		securities = rows().addChildren(read("SECLISTMSGSRSV1", "SECLIST"));
		return 0;
	}

	// ---- account information

	public int getAccountCount() {
		return accounts.count();
	}

	public String getAggregate(int i) {
		return accounts.xml(i);
	}

	public String getServiceType(int i) {
		// The scan steps by two over the pairs, and the first account element with a non-empty
		// value wins. For example, a row holding INVACCTINFO gives INVESTMENT; a row with none
		// gives an empty string.
		for (int s = 0; s < SERVICES.length; s += 2) {
			if (!accounts.value(i, SERVICES[s]).isEmpty()) {
				return SERVICES[s + 1];
			}
		}
		return "";
	}

	public String getAccountType(int i) {
		// Bank and card rows carry ACCTTYPE, investment rows INVACCTTYPE and loan rows
		// LOANACCTTYPE; the first non-empty value is returned.
		return first(accounts, i, "ACCTTYPE", "INVACCTTYPE", "LOANACCTTYPE");
	}

	public String getBankId(int i) {
		// Investment accounts name the broker in BROKERID rather than BANKID.
		return first(accounts, i, "BANKID", "BROKERID");
	}

	public String getBranchId(int i) {
		return accounts.value(i, "BRANCHID");
	}

	public String getAccountId(int i) {
		return first(accounts, i, "ACCTID", "LOANACCTID");
	}

	public String getDescription(int i) {
		return accounts.value(i, "DESC");
	}

	public String getKey(int i) {
		return accounts.value(i, "ACCTKEY");
	}

	public String getPhone(int i) {
		return accounts.value(i, "PHONE");
	}

	public String getStatus(int i) {
		return accounts.value(i, "SVCSTATUS");
	}

	public String getUsProductType(int i) {
		return accounts.value(i, "USPRODUCTTYPE");
	}

	public boolean isChecking(int i) {
		// These flags are true only for exactly Y; an empty or any other value gives false.
		return accounts.value(i, "CHECKING").equals("Y");
	}

	public boolean isTransferSource(int i) {
		return accounts.value(i, "XFERSRC").equals("Y");
	}

	public boolean isTransferDestination(int i) {
		return accounts.value(i, "XFERDEST").equals("Y");
	}

	public boolean supportsDownload(int i) {
		return accounts.value(i, "SUPTXDL").equals("Y");
	}

	// ---- investment statement

	public String getStatementDate() {
		// DTASOF is read from the statement element but formatted through the transactions' date
		// method.
		return transactions.date(OfxRows.text(statement, "DTASOF"));
	}

	public String getCurrencyCode() {
		return OfxRows.text(statement, "CURDEF");
	}

	public int getTransactionCount() {
		return transactions.count();
	}

	public String getTxnAggregate(int i) {
		return transactions.xml(i);
	}

	public String getTxnDate(int i) {
		// The trade date is preferred, and DTPOSTED is used when DTTRADE is empty.
		return transactions.date(first(transactions, i, "DTTRADE", "DTPOSTED"));
	}

	public String getTxnDateSettle(int i) {
		return transactions.date(i, "DTSETTLE");
	}

	public String getTxnFitId(int i) {
		return transactions.value(i, "FITID");
	}

	public String getTxnMemo(int i) {
		return transactions.value(i, "MEMO");
	}

	public String getTxnName(int i) {
		return transactions.value(i, "NAME");
	}

	public String getTxnSecurityId(int i) {
		return transactions.value(i, "SECID/UNIQUEID");
	}

	public String getTxnSubAcctFund(int i) {
		return transactions.value(i, "SUBACCTFUND");
	}

	public String getTxnSubAcctSec(int i) {
		return transactions.value(i, "SUBACCTSEC");
	}

	public String getTxnTotal(int i) {
		// TOTAL is preferred, and TRNAMT is used when TOTAL is empty.
		return first(transactions, i, "TOTAL", "TRNAMT");
	}

	public String getTxnTypeDescription(int i) {
		return transactions.tag(i);
	}

	public String getTxnUnitPrice(int i) {
		return transactions.value(i, "UNITPRICE");
	}

	public String getTxnUnits(int i) {
		return transactions.value(i, "UNITS");
	}

	public int getPositionCount() {
		return positions.count();
	}

	public String getPositionAggregate(int i) {
		return positions.xml(i);
	}

	public String getPositionAccount(int i) {
		return positions.value(i, "HELDINACCT");
	}

	public String getPositionDatePriceAsOf(int i) {
		return positions.date(i, "DTPRICEASOF");
	}

	public String getPositionMarketValue(int i) {
		return positions.value(i, "MKTVAL");
	}

	public String getPositionMemo(int i) {
		return positions.value(i, "MEMO");
	}

	public String getPositionOption(int i) {
		return positions.value(i, "POSTYPE");
	}

	public String getPositionSecurityId(int i) {
		return positions.value(i, "SECID/UNIQUEID");
	}

	public String getPositionTypeDesc(int i) {
		return positions.tag(i);
	}

	public String getPositionUnitPrice(int i) {
		return positions.value(i, "UNITPRICE");
	}

	public String getPositionUnits(int i) {
		return positions.value(i, "UNITS");
	}

	/** The balances: the INVBAL amounts (AVAILCASH and the like), then each BAL of its BALLIST. */
	public int getBalanceCount() {
		return balances.count();
	}

	public String getBalanceAggregate(int i) {
		return balances.xml(i);
	}

	public String getBalanceName(int i) {
		String name = balances.value(i, "NAME");
		// BAL rows carry a NAME. INVBAL leaf rows have none, so their tag, such as AVAILCASH, is
		// the name.
		return name.isEmpty() ? balances.tag(i) : name;
	}

	public String getBalanceAmount(int i) {
		// A BAL row's amount is its VALUE. Otherwise the row's own tag is looked up as the path,
		// which is how an INVBAL leaf gives its amount.
		return first(balances, i, "VALUE", balances.tag(i));
	}

	public String getBalanceDescription(int i) {
		return balances.value(i, "DESC");
	}

	public String getBalanceTypeDescription(int i) {
		return balances.value(i, "BALTYPE");
	}

	public int getOpenOrderCount() {
		return openOrders.count();
	}

	public String getOpenOrderAggregate(int i) {
		return openOrders.xml(i);
	}

	public String getOpenOrderBuyType(int i) {
		return openOrders.value(i, "BUYTYPE");
	}

	public String getOpenOrderDatePlaced(int i) {
		return openOrders.date(i, "DTPLACED");
	}

	public String getOpenOrderDuration(int i) {
		return openOrders.value(i, "DURATION");
	}

	public String getOpenOrderFitId(int i) {
		return openOrders.value(i, "FITID");
	}

	public String getOpenOrderMemo(int i) {
		return openOrders.value(i, "MEMO");
	}

	public String getOpenOrderRestriction(int i) {
		return openOrders.value(i, "RESTRICTION");
	}

	public String getOpenOrderSecurityId(int i) {
		return openOrders.value(i, "SECID/UNIQUEID");
	}

	public String getOpenOrderSellType(int i) {
		return openOrders.value(i, "SELLTYPE");
	}

	public String getOpenOrderSubAcctType(int i) {
		return openOrders.value(i, "SUBACCT");
	}

	public String getOpenOrderTypeDesc(int i) {
		return openOrders.tag(i);
	}

	public String getOpenOrderUnitPrice(int i) {
		// The price of an open order is its LIMITPRICE.
		return openOrders.value(i, "LIMITPRICE");
	}

	public String getOpenOrderUnits(int i) {
		return openOrders.value(i, "UNITS");
	}

	// ---- securities listed with the statement

	public int getSecurityCount() {
		return securities.count();
	}

	public String getSecurityAggregate(int i) {
		return securities.xml(i);
	}

	public String getSecurityId(int i) {
		return securities.value(i, "SECID/UNIQUEID");
	}

	public String getSecurityName(int i) {
		return securities.value(i, "SECNAME");
	}

	public String getSecurityTicker(int i) {
		return securities.value(i, "TICKER");
	}

	public String getSecurityUnitPrice(int i) {
		return securities.value(i, "UNITPRICE");
	}

	public String getSecurityYield(int i) {
		return securities.value(i, "YIELD");
	}

	public String getSecurityAssetClass(int i) {
		return securities.value(i, "ASSETCLASS");
	}

	/** The row's first non-empty value of the paths. */
	private static String first(OfxRows rows, int i, String... paths) {
		// The paths are tried in the order given, so earlier ones take priority. An empty string
		// is returned when every path is empty.
		for (String path : paths) {
			String value = rows.value(i, path);
			if (!value.isEmpty()) {
				return value;
			}
		}
		return "";
	}
}
