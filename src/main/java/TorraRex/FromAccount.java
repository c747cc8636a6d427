package TorraRex;

/**
 * A bill payment: the account it is paid from, its amount, due date and destination, and what the FI answered
 * about it (server id, processing status and dates).
 */
public class FromAccount {

	private static final String[] ACCOUNT_TYPES = { "CHECKING", "SAVINGS", "MONEYMRKT", "CREDITLINE" };
	private static final String[] RESPONSES = { "PMTRS", "PMTMODRS", "PMTCANCRS", "PMTINQRS" };

	private String bankId, accountId, amount, serverTransactionId, dueDate, destBankId, destAccountId, memo,
			billRefInfo, status, trnUid, dateCreated, dateLastUpdated, serviceTransactionId, paymentId, idScope,
			daysToPay;
	private int accountType, destAccountType;

	public FromAccount() {
		clear();
	}

	public void clear() {
		bankId = accountId = amount = serverTransactionId = dueDate = destBankId = destAccountId = memo = "";
		billRefInfo = status = trnUid = dateCreated = dateLastUpdated = serviceTransactionId = paymentId = "";
		idScope = daysToPay = "";
		accountType = destAccountType = 0;
	}

	/**
	 * Reads the payment from a PMTTRNRS or PMTINQTRNRS element, on which the reader rests and stays.
	 */
	void parse(OfxReader reader, BillPayRequest request) {
		trnUid = reader.value("TRNUID", trnUid);
		String rs = "";
		for (String name : RESPONSES) {
			if (reader.hasElement(name)) {
				rs = name + "/";
				break;
			}
		}
		serverTransactionId = reader.value(rs + "SRVRTID", serverTransactionId);
		paymentId = reader.value(rs + "PAYEELSTID", paymentId);
		serviceTransactionId = reader.value(rs + "RECSRVRTID", serviceTransactionId);
		bankId = reader.value(rs + "PMTINFO/BANKACCTFROM/BANKID", bankId);
		accountId = reader.value(rs + "PMTINFO/BANKACCTFROM/ACCTID", accountId);
		accountType = typeOf(reader.value(rs + "PMTINFO/BANKACCTFROM/ACCTTYPE", null), accountType);
		amount = reader.value(rs + "PMTINFO/TRNAMT", amount);
		dueDate = reader.value(rs + "PMTINFO/DTDUE", dueDate);
		memo = reader.value(rs + "PMTINFO/MEMO", memo);
		billRefInfo = reader.value(rs + "PMTINFO/BILLREFINFO", billRefInfo);
		destBankId = reader.value(rs + "PMTINFO/BANKACCTTO/BANKID", destBankId);
		destAccountId = reader.value(rs + "PMTINFO/BANKACCTTO/ACCTID", destAccountId);
		destAccountType = typeOf(reader.value(rs + "PMTINFO/BANKACCTTO/ACCTTYPE", null), destAccountType);
		idScope = reader.value(rs + "EXTDPAYEE/IDSCOPE", idScope);
		daysToPay = reader.value(rs + "EXTDPAYEE/DAYSTOPAY", daysToPay);
		status = reader.value(rs + "PMTPRCSTS/PMTPRCCODE", rs.startsWith("PMTCANCRS") ? "CANCELED" : status);
		dateLastUpdated = reader.value(rs + "PMTPRCSTS/DTPMTPRC", dateLastUpdated);
		if (rs.startsWith("PMTRS")) {
			dateCreated = dateLastUpdated;
		}
	}

	/** The index of the OFX account type name, or dflt. */
	static int typeOf(String name, int dflt) {
		for (int i = 0; name != null && i < ACCOUNT_TYPES.length; i++) {
			if (ACCOUNT_TYPES[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		return dflt;
	}

	public String getBankId() { return bankId; }
	public void setBankId(String v) { bankId = v; }
	public String getAccountId() { return accountId; }
	public void setAccountId(String v) { accountId = v; }
	/** 0 CHECKING, 1 SAVINGS, 2 MONEYMRKT, 3 CREDITLINE. */
	public int getAccountType() { return accountType; }
	public void setAccountType(int v) { accountType = v; }
	public String getAmount() { return amount; }
	public void setAmount(String v) { amount = v; }
	public String getDueDate() { return dueDate; }
	public void setDueDate(String v) { dueDate = v; }
	public String getDestBankId() { return destBankId; }
	public void setDestBankId(String v) { destBankId = v; }
	public String getDestAccountId() { return destAccountId; }
	public void setDestAccountId(String v) { destAccountId = v; }
	public int getDestAccountType() { return destAccountType; }
	public void setDestAccountType(int v) { destAccountType = v; }
	public String getMemo() { return memo; }
	public void setMemo(String v) { memo = v; }
	public String getBillRefInfo() { return billRefInfo; }
	public void setBillRefInfo(String v) { billRefInfo = v; }
	/** The server id of the payment (SRVRTID). */
	public String getServerTransactionId() { return serverTransactionId; }
	public void setTransactionId(String v) { serverTransactionId = v; }
	/** The processing status, such as WILLPROCESSON or CANCELED. */
	public String getStatus() { return status; }
	public String getTrnUid() { return trnUid; }
	public String getDateCreated() { return dateCreated; }
	public String getDateLastUpdated() { return dateLastUpdated; }
	/** The server id of the recurring payment model, if any. */
	public String getServiceTransactionId() { return serviceTransactionId; }
	/** The payee list id of the payment. */
	public String getPaymentId() { return paymentId; }
	public String getIdScope() { return idScope; }
	public String getDaysToPay() { return daysToPay; }
}
