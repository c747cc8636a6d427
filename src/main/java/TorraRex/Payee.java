package TorraRex;

/**
 * A bill payment payee: its FI id or name and address, the account the payer has with it, and its entry in the
 * FI's payee list.
 */
public class Payee {

	private static final String[] RESPONSES = { "PAYEERS", "PAYEEMODRS", "PAYEEDELRS" };
	private static final String[] STATUSES = { "ADDED", "MODIFIED", "DELETED" };

	private String payeeId, name, address1, address2, address3, city, state, postalCode, country, phone, payAccount,
			listId, status, trnUid, idScope, daysToPay;

	public Payee() {
		clear();
	}

	public void clear() {
		payeeId = name = address1 = address2 = address3 = city = state = postalCode = country = phone = "";
		payAccount = listId = status = trnUid = idScope = daysToPay = "";
	}

	/**
	 * Reads the payee from a PAYEETRNRS element, on which the reader rests and stays.
	 */
	void parse(OfxReader reader) {
		trnUid = reader.value("TRNUID", trnUid);
		for (int i = 0; i < RESPONSES.length; i++) {
			if (reader.hasElement(RESPONSES[i])) {
				status = STATUSES[i];
				read(reader, RESPONSES[i] + "/");
			}
		}
	}

	/**
	 * Reads the payee of a payment from a PMTRS or PMTMODRS element, on which the reader rests and stays.
	 */
	void parsePaymentInfo(OfxReader reader) {
		listId = reader.value("PAYEELSTID", listId);
		payeeId = reader.value("PMTINFO/PAYEEID", payeeId);
		payAccount = reader.value("PMTINFO/PAYACCT", payAccount);
		readAddress(reader, "PMTINFO/PAYEE/");
	}

	private void read(OfxReader reader, String rs) {
		listId = reader.value(rs + "PAYEELSTID", listId);
		payAccount = reader.value(rs + "PAYACCT", payAccount);
		payeeId = reader.value(rs + "EXTDPAYEE/PAYEEID", payeeId);
		idScope = reader.value(rs + "EXTDPAYEE/IDSCOPE", idScope);
		daysToPay = reader.value(rs + "EXTDPAYEE/DAYSTOPAY", daysToPay);
		readAddress(reader, rs + "PAYEE/");
	}

	private void readAddress(OfxReader reader, String p) {
		name = reader.value(p + "NAME", name);
		address1 = reader.value(p + "ADDR1", address1);
		address2 = reader.value(p + "ADDR2", address2);
		address3 = reader.value(p + "ADDR3", address3);
		city = reader.value(p + "CITY", city);
		state = reader.value(p + "STATE", state);
		postalCode = reader.value(p + "POSTALCODE", postalCode);
		country = reader.value(p + "COUNTRY", country);
		phone = reader.value(p + "PHONE", phone);
	}

	public String getPayeeId() { return payeeId; }
	public void setPayeeId(String v) { payeeId = v; }
	public String getName() { return name; }
	public void setName(String v) { name = v; }
	public String getAddress1() { return address1; }
	public void setAddress1(String v) { address1 = v; }
	public String getAddress2() { return address2; }
	public void setAddress2(String v) { address2 = v; }
	public String getAddress3() { return address3; }
	public void setAddress3(String v) { address3 = v; }
	public String getCity() { return city; }
	public void setCity(String v) { city = v; }
	public String getState() { return state; }
	public void setState(String v) { state = v; }
	public String getPostalCode() { return postalCode; }
	public void setPostalCode(String v) { postalCode = v; }
	public String getCountry() { return country; }
	public void setCountry(String v) { country = v; }
	public String getPhone() { return phone; }
	public void setPhone(String v) { phone = v; }
	/** The payer's account number with the payee. */
	public String getPayAccount() { return payAccount; }
	public void setPayAccount(String v) { payAccount = v; }
	/** The payee's id in the FI's payee list (PAYEELSTID). */
	public String getPayeeListId() { return listId; }
	public void setListId(String v) { listId = v; }
	/** ADDED, MODIFIED or DELETED, after a payee request or synchronization. */
	public String getStatus() { return status; }
	public String getTrnUid() { return trnUid; }
	public void setIdScope(String v) { idScope = v; }
	public String getDaysToPay() { return daysToPay; }
	public void setDaysToPay(String v) { daysToPay = v; }
}
