package TorraRex;

import java.util.Vector;

/**
 * Holds XML or JSON content and gives access to its parsed values.
 */
public class DualFormatDocument extends DocumentBase implements ParserEvents, DocumentEvents {

	public DualFormatDocument(Object obj, Object obj2) {

		super(obj, obj2);

		if (obj instanceof DocumentListener) {
			this.listener = (DocumentListener) obj;
		}

		this.xmlCache = new XmlContent(this, this.runtime);
		this.jsonCache = new JsonContent(this, this.runtime);

		try {
			this.init();
		} catch (AppException e) {
			// Initialization errors are ignored here.
		}
	}


	@Override
	public void reset(boolean paramAll) {

		if (this.xmlCache != null) {
			this.xmlCache.dispose();
		}

		if (this.jsonCache != null) {
			this.jsonCache.dispose();
		}

		super.reset(paramAll);
	}

	/**
	 * Reads or writes the value of a runtime field.
	 */
	@Override
	protected String fieldValue(FieldAccess field) throws AppException {

		if (field.hasName("From")) {

			if (field.isGet()) {
				return "" + super.getFrom();
			}

			super.setFrom(field.getText());
		}
		else if (field.hasName("CacheContent")) {

			if (field.isGet()) {
				return "" + this.xmlCache.isCacheContent();
			}

			this.xmlCache.setCacheContent(field.getFlag());
		}
		else if (field.hasName("ParseJSON")) {

			if (!field.isGet()) {
				this.parseJsonContent();
			}
		}
		else if (field.hasName("AttachedFile")) {

			if (field.isGet()) {
				return this.readAttachment();
			}

			this.setAttachment(field.getData());
		}
		else {
			return super.fieldValue(field);
		}

		return "";
	}

	/**
	 * Prepare object for loading.
	 * Sets content type to XML.
	 */
	public void init() throws AppException {

		this.setLength(-1L);

		this.attachedFile = "";
		this.setAttachedFile(this.defaultFile);

		super.setContentMode(4);
		this.setContentType("text/xml");

		// Clear out previous parsed content.

		this.xmlCache.clear();
		this.jsonCache.clear();
	}

	/**
	 * Sets the content to the given text and parses it.
	 */
	@Override
	public void parseXml(String xmlString) throws AppException {
		parseContent(xmlString, 1);
	}

	/**
	 * Sets the content to the given text and parses it.
	 */
	@Override
	public void parseJsonText(String jsonString) throws AppException {
		parseContent(jsonString, 2);
	}

	/**
	 * Sets the content to the given text and parses it.
	 */
	@Override
	public void parseSgml(String sgmlString) throws AppException {
		parseContent(sgmlString, 5);
	}

	/**
	 * Internal function that sets the content
	 */
	private void parseContent(String content, int encoding) throws AppException {

		this.setContent(content);
		this.setContentMode(encoding);

		if (this.getContentType().indexOf("xml") >= 0) {
			this.parseXmlContent();
		}
		else if (this.getContentType().indexOf("json") >= 0) {
			this.parseJsonContent();
		}
		else {
			this.onBytes(this.getContent());
		}
	}

	/**
	 * Parses the current content as XML.
	 */
	protected void parseXmlContent() {

		this.useXml = true;

		this.xmlCache.clear();
		this.xmlCache.load(TextUtil.toText(this.getContent()));

		// Throw the text found at the checked path, if present.

		if ((this.attachedFile.length() > 0) && (this.xmlCache.hasPath(this.attachedFile) == true)) {
			this.xmlCache.select(this.attachedFile);

			throw new AppException(0, this.xmlCache.getSelectedText());
		}
	}

	/**
	 * Parses the current content as JSON.
	 */
	private void parseJsonContent() {

		this.useXml = false;

		this.jsonCache.clear();
		this.jsonCache.load(TextUtil.toText(this.getContent()));

		// Throw the text found at the checked path, if present.

		if ((this.attachedFile.length() > 0) && (this.jsonCache.contains(this.attachedFile) == true)) {
			this.jsonCache.select(this.attachedFile);

			throw new AppException(0, this.jsonCache.getSelectedText());
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// XmlDocument functions
	////////////////////////////////////////////////////////////////////////////

	public String getValueOf(String tagName) {
		return (this.useXml ? this.xmlCache.getValue(tagName) : "");
	}

	public boolean hasKey(String key) {
		return (this.useXml ? this.xmlCache.contains(key) : this.jsonCache.contains(key));
	}

	public boolean isEmpty() {
		return this.xmlCache.isEmpty();
	}

	public void setFlag(boolean flag) {
		this.xmlCache.setFlag(flag);
	}

	public boolean getBoolean() {
		return (this.useXml ? this.xmlCache.getState() : this.jsonCache.getState());
	}

	public void setFlagBoth(boolean on) {
		this.xmlCache.setSharedFlag(on);
		this.jsonCache.setSharedFlag(on);
	}

	public java.util.Vector getVector() {
		return (this.useXml ? this.xmlCache.getList() : new java.util.Vector());
	}

	public java.util.Vector getTransactions() {

		if (this.useXml) {
			return this.xmlCache.getElements();
		}

		java.util.Vector data = this.jsonCache.getNodes();
		java.util.Vector transactions = new java.util.Vector();

		for (int i = 0; i < data.size(); i++) {
			JsonNode qtTransaction = (JsonNode) data.get(i);
			XmlElement transaction = new XmlElement(null, "", qtTransaction.getName(), "", "", (new java.util.Vector()), (new java.util.Vector()), 0, 0);
			transaction.setText(qtTransaction.getValue());
			transactions.add(transaction);
		}

		return transactions;
	}

	public String getStringValue() {
		return (this.useXml ? this.xmlCache.getString() : this.jsonCache.getString());
	}

	public String getOther() {
		return (this.useXml ? this.xmlCache.getOther() : "");
	}

	public String getDescription() {
		return (this.useXml ? this.xmlCache.getDescription() : this.jsonCache.getDescription());
	}

	public String getMemo() {
		return (this.useXml ? this.xmlCache.getMemo() : this.jsonCache.getMemo());
	}

	public void setValue(String value) throws AppException {

		if (this.useXml) {
			this.xmlCache.select(value);
		}
		else {
			this.jsonCache.select(value);
		}
	}

	public String getAmount() {
		return (this.useXml ? this.xmlCache.getAmount() : "");
	}

	public String getAccountId() {
		return (this.useXml ? this.xmlCache.getAccountId() : this.jsonCache.getAccountId());
	}

	public String getClosing() {
		return (this.useXml ? this.xmlCache.getSelectedText() : this.jsonCache.getSelectedText());
	}

	public java.util.Vector getVectorValue() {
		return (this.useXml ? this.xmlCache.getItems() : new java.util.Vector());
	}

	////////////////////////////////////////////////////////////////////////////
	// Other functions
	////////////////////////////////////////////////////////////////////////////

	public String getAttachedFile() {
		return attachedFile;
	}

	public void setAttachedFile(String attachedFile) {
		this.attachedFile = attachedFile;
	}

	////////////////////////////////////////////////////////////////////////////
	// Listener forwarding
	////////////////////////////////////////////////////////////////////////////

	@Override
	public void onStatus(int statusCode, String status) {
		if (this.listener != null) {
			this.listener.fireStatus(statusCode, status);
		}
	}

	@Override
	public void onTransaction(String amount, int date, String memo, String appdata) {
		if (this.listener != null) {
			this.listener.fireTransaction(amount, date, memo);
		}
	}

	@Override
	public void onFlags(String flags, boolean on[]) {
		if (this.listener != null) {
			this.listener.fireFlags(flags, on);
		}
	}

	@Override
	public void onWarning(int warnCode, String warning) {
		if (this.listener != null) {
			this.listener.fireWarning(warnCode, warning);
		}
	}

	@Override
	public void onPair(String id, String password) {
		if (this.listener != null) {
			if (this.parent == null) {
				this.listener.firePair(id, password);
			}
		}
	}

	@Override
	public void onAccount(String id, String type, String institution, String phone, String accountType, boolean addToList) {
		if (this.listener != null) {
			if (this.parent == null) {
				this.listener.fireAccount(id, type, institution, phone, accountType, addToList);
			}
		}
	}

	@Override
	public void onMessage(int msgCode, String err) {
		if (this.listener != null) {
			this.listener.fireMessage(msgCode, err);
		}
	}

	@Override
	public void onAccountEntry(String amount, int date, String memo) {
		if (this.listener != null) {
			this.listener.fireAccountEntry(amount, date, memo);
		}
	}

	public void onBytes(byte bData[]) {
		if (this.listener != null) {
			this.listener.fireBytes(bData);
		}
	}

	public void onString(String str) {
		if (this.listener != null) {
			this.listener.fireString(str);
		}
	}

	public void onTag(String tagName, String str, String label, boolean boolValue) {
		if (this.listener != null) {
			this.listener.fireTag(tagName, str, label, boolValue);
		}
	}

	public void onText(String text) {
		if (this.listener != null) {
			this.listener.fireTag("", text, "", false);
		}
	}

	public void onInfo(String info) {
		if (this.listener != null) {
			this.listener.fireInfo(info);
		}
	}

	public void onArray(String name, String elements[]) {
		if (this.listener != null) {
			this.listener.fireArray(name, elements);
		}
	}

	public void onAttribute(String dtd) {
		if (this.listener != null) {
			this.listener.fireAttribute(dtd);
		}
	}

	public void onElement(String dtd) {
		if (this.listener != null) {
			this.listener.fireElement(dtd);
		}
	}

	public void onEnd(String dtd) {
		if (this.listener != null) {
			this.listener.fireEnd(dtd);
		}
	}

	public void onNameValue(String name, String value) {
		if (this.listener != null) {
			this.listener.fireNameValue(name, value);
		}
	}

	public void onTagEnd(String tagName, String str, String label, boolean boolValue) {
		if (this.listener != null) {
			this.listener.fireTagEnd(tagName, str, label, boolValue);
		}
	}

	public void onTextEnd(String text) {
		if (this.listener != null) {
			this.listener.fireTagEnd("", text, "", false);
		}
	}

	public void onKeyValue(String key, String value) {
		if (this.listener != null) {
			this.listener.fireKeyValue(key, value);
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// Protected data
	////////////////////////////////////////////////////////////////////////////

	/**
	 * Whether we're using XML or JSON
	 */
	protected boolean useXml = true;

	/**
	 * Xml parser cache
	 */
	protected XmlContent xmlCache;

	/**
	 * Path checked after parsing; when present, its text is thrown as an error.
	 */
	protected String attachedFile;

	////////////////////////////////////////////////////////////////////////////
	// Private data
	////////////////////////////////////////////////////////////////////////////

	private DocumentListener listener;

	/**
	 * Json parser cache
	 */
	private JsonContent jsonCache;

}
