package TorraRex;

import org.w3c.dom.Element;

/**
 * Base of the clients that the table operations create: the operation registers itself as the listener of
 * the client's status and error events, gives the date range of the statement, and reads the response's rows
 * through {@link OfxRows}, dates in the format configured with "DateFormat=" (by default MM/dd/yyyy hh:mm:ss a).
 */
abstract class OfxClientBase extends BaseOfxRequest {

	private OfxEventListener listener;
	private String startDate = "";
	private String endDate = "";
	private String parsed;
	private Element document;

	public void setListener(OfxEventListener listener) {
		this.listener = listener;
	}

	public void setStartDate(String date) {
		startDate = date == null ? "" : date;
	}

	public void setEndDate(String date) {
		endDate = date == null ? "" : date;
	}

	public void onStatus(String status, int code, String desc, String element) {
		if (listener != null) {
			listener.onStatus(code, desc);
		}
	}

	public void onServerError(int code, String desc) {
		if (listener != null) {
			listener.onError(code, desc);
		}
	}

	/** The rows of a response, dates in the configured format. */
	protected OfxRows rows() {
		String format = setting("DateFormat");
		return new OfxRows(format.isEmpty() ? "MM/dd/yyyy hh:mm:ss a" : format);
	}

	/**
	 * Checks the STATUS of the transaction at the path (an error ends the exchange) and returns the
	 * response's element of the given name, or null when the response has none.
	 */
	protected Element read(String path, String tag) throws OfxException {
		if (reader.hasElement(path)) {
			navigate(path);
			reader.moveToRoot();
		}
		if (parsed != getResponseText()) {
			document = OfxRows.parse(getResponseText());
			parsed = getResponseText();
		}
		return OfxRows.find(document, tag);
	}

	/** Writes a leaf element in the form of the OFX version being written; an empty value writes nothing. */
	protected void addLeaf(OfxBuffer out, String tag, String value) {
		if (value == null || value.isEmpty()) {
			return;
		}
		out.append("<" + tag + ">").append(value.replace("&", "&amp;").replace("<", "&lt;"));
		if (OfxVersion.isVersion("2")) {
			out.append("</" + tag + ">");
		}
		out.append("\r\n");
	}

	/** Opens a transaction request: its wrapper, a new TRNUID, and the request element. */
	protected void openTransaction(OfxBuffer out, String transaction, String request) {
		nextTrnUid(trnUid);
		out.append("<" + transaction + ">\r\n");
		addLeaf(out, "TRNUID", trnUid.get());
		out.append("<" + request + ">\r\n");
	}

	/** Writes the BANKACCTFROM aggregate; the type is one of OfxConfig.ACCOUNT_TYPE_*. */
	protected void addBankAccount(OfxBuffer out, String bankId, String accountId, int type) {
		out.append("<BANKACCTFROM>\r\n");
		addLeaf(out, "BANKID", bankId);
		addLeaf(out, "ACCTID", accountId);
		addLeaf(out, "ACCTTYPE", new String[] { "CHECKING", "SAVINGS", "MONEYMRKT", "CREDITLINE" }[type]);
		out.append("</BANKACCTFROM>\r\n");
	}

	/** The date range of the request, in OFX form, in an element such as INCTRAN or none. */
	protected void addDateRange(OfxBuffer out) {
		addLeaf(out, "DTSTART", ofxDate(startDate));
		addLeaf(out, "DTEND", ofxDate(endDate));
	}

	private String ofxDate(String date) {
		if (date.isEmpty()) {
			return "";
		}
		OfxBuffer buffer = new OfxBuffer();
		try {
			formatDate(buffer, date);
		} catch (OfxException e) {
			throw new AppException(e.getCode(), e.getMessage());
		}
		return buffer.get();
	}
}
