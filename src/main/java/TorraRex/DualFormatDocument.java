/*
 * Keeps one response text and parses it into either an XML store or a JSON store, and the useXml
 * flag decides which store every getter reads. The parse entry points store the text and a content
 * mode, then pick the parser from the content type. Types naming neither xml nor json send the raw
 * bytes to onBytes instead. After parsing, a non-empty attachedFile path found in the content
 * makes the parse throw an AppException. Parser and document events are forwarded, under other
 * method names, to a ConnectionListener when the constructor's context is one.
 */
package TorraRex;

import java.util.Vector;

/**
 * Holds XML or JSON content and gives access to its parsed values.
 */
public class DualFormatDocument extends ClientBase implements ParserEvents, DocumentEvents {

	/**
	 * The listener is taken only from context, not from owner; without it, every forwarding method
	 * below does nothing.
	 */
	public DualFormatDocument(Object context, Object owner) {

		super(context, owner);

		if (context instanceof ConnectionListener) {
			this.listener = (ConnectionListener) context;
		}

		// Both stores must exist before init runs, because init clears them.
		this.xmlCache = new XmlStore(this, this.context);
		this.jsonCache = new JsonStore(this, this.context);

		try {
			this.init();
		} catch (AppException e) {
			// Initialization errors are ignored here.
		}
	}


	/**
	 * Both stores are released before the superclass closes, and keepCredentials is passed through
	 * unchanged.
	 */
	@Override
	public void close(boolean keepCredentials) {

		if (this.xmlCache != null) {
			this.xmlCache.release();
		}

		if (this.jsonCache != null) {
			this.jsonCache.release();
		}

		super.close(keepCredentials);
	}

	/**
	 * Reads or writes the value of a runtime field.
	 */
	@Override
	protected String processTag(TagCall field) throws AppException {

		// Each handled field returns its value as a string when read, or applies the new value and
		// returns an empty string when written; any other name goes to the superclass.
		if (field.isNamed("From")) {

			if (field.isGetter()) {
				return "" + super.getFrom();
			}

			super.setFrom(field.getStringValue());
		}
		else if (field.isNamed("CacheContent")) {

			if (field.isGetter()) {
				// CacheContent reads and writes only the XML store's setting, and the JSON store
				// is unaffected.
				return "" + this.xmlCache.isCachingContent();
			}

			this.xmlCache.setCachingContent(field.getBooleanValue());
		}
		else if (field.isNamed("ParseJSON")) {

			// ParseJSON acts only as a setter: reading it returns an empty string, and writing any
			// value reparses the current text as JSON.
			if (!field.isGetter()) {
				this.parseJsonContent();
			}
		}
		else if (field.isNamed("AttachedFile")) {

			if (field.isGetter()) {
				// AttachedFile reads through readAttachment and writes through setAttachment, not
				// through the getAttachedFile and setAttachedFile accessors below.
				return this.readAttachment();
			}

			this.setAttachment(field.getValue());
		}
		else {
			return super.processTag(field);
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
		// The text/xml type set here makes parseContent choose the XML parser, whichever entry
		// point is called, until the content type is changed.
		this.setContentType("text/xml");

		// Clear out previous parsed content.

		this.xmlCache.clear();
		// Clearing both stores drops results from any earlier parse, whichever format it used.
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
	private void parseContent(String content, int contentMode) throws AppException {

		// The mode passed in is only stored, while the parser is chosen from the content type; for
		// example, parseJsonText with the default text/xml type still parses as XML.
		this.setResponseText(content);
		this.setContentMode(contentMode);

		// The content type is searched for xml before json, so a type containing both substrings
		// is parsed as XML.
		if (this.getContentType().indexOf("xml") >= 0) {
			this.parseXmlContent();
		}
		else if (this.getContentType().indexOf("json") >= 0) {
			this.parseJsonContent();
		}
		else {
			// Other content is sent unparsed, as the bytes of the response text, to the listener's
			// onData through onBytes.
			this.onBytes(TextEncoding.getBytes(this.getResponseText()));
		}
	}

	/**
	 * Parses the current content as XML.
	 */
	protected void parseXmlContent() {

		// useXml is switched before loading, so the getters read this store even when the path
		// check below throws.
		this.useXml = true;

		this.xmlCache.clear();
		this.xmlCache.load(TextEncoding.getBytes(this.getResponseText()));

		// Throw the text found at the checked path, if present.

		if ((this.attachedFile.length() > 0) && this.xmlCache.containsPath(this.attachedFile)) {
			this.xmlCache.selectPath(this.attachedFile);

			// The exception uses code 0 and carries the store's error message after the path has
			// been selected; the parsed data stays loaded.
			throw new AppException(0, this.xmlCache.getErrorMessage());
		}
	}

	/**
	 * Parses the current content as JSON.
	 */
	private void parseJsonContent() {

		this.useXml = false;

		this.jsonCache.clear();
		this.jsonCache.load(TextEncoding.getBytes(this.getResponseText()));

		// Throw the text found at the checked path, if present.

		if ((this.attachedFile.length() > 0) && this.jsonCache.hasField(this.attachedFile)) {
			// Unlike the XML branch, presence is tested here with hasField rather than
			// containsPath.
			this.jsonCache.selectPath(this.attachedFile);

			throw new AppException(0, this.jsonCache.getErrorMessage());
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// XmlDocument functions
	////////////////////////////////////////////////////////////////////////////

	public String getValueOf(String tagName) {
		// Accessors in this block read whichever store the last parse chose; those that return an
		// empty string or an empty Vector in JSON mode have no JSON counterpart.
		return (this.useXml ? this.xmlCache.getField(tagName) : this.jsonCache.getField(tagName));
	}

	public boolean hasKey(String key) {
		return (this.useXml ? this.xmlCache.hasField(key) : this.jsonCache.hasField(key));
	}

	public boolean isEmpty() {
		// Only the XML store is checked, and parseJsonContent does not clear that store, so after
		// a JSON parse this reflects the XML store's earlier state.
		return !this.xmlCache.hasData();
	}

	public void setFlag(boolean flag) {
		// Only the XML store gets this flag, while setFlagBoth below sets buffering on both
		// stores.
		this.xmlCache.setSkipHeader(flag);
	}

	public boolean getBoolean() {
		return (this.useXml ? this.xmlCache.hasMore() : this.jsonCache.hasMore());
	}

	public void setFlagBoth(boolean on) {
		this.xmlCache.setBuffered(on);
		this.jsonCache.setBuffered(on);
	}

	public java.util.Vector getVector() {
		return (this.useXml ? this.xmlCache.getRecords() : new java.util.Vector());
	}

	public java.util.Vector getTransactions() {

		if (this.useXml) {
			return this.xmlCache.getFileEntries();
		}

		java.util.Vector data = this.jsonCache.getEntries();
		// Each JSON entry is wrapped as an XmlEntry holding only its name and value, with the
		// other constructor fields null, empty or zero, so callers get one element type in both
		// modes.
		java.util.Vector transactions = new java.util.Vector();

		for (int i = 0; i < data.size(); i++) {
			JsonEntry jsonEntry = (JsonEntry) data.get(i);
			XmlEntry transaction = new XmlEntry(null, "", jsonEntry.getName(), "", "", new java.util.Vector(), new java.util.Vector(), 0, 0);
			transaction.setValue(jsonEntry.getValue());
			transactions.add(transaction);
		}

		return transactions;
	}

	public String getStringValue() {
		return (this.useXml ? this.xmlCache.getStringResult() : this.jsonCache.getStringResult());
	}

	public String getOther() {
		return (this.useXml ? this.xmlCache.getRawText() : "");
	}

	public String getDescription() {
		return (this.useXml ? this.xmlCache.getErrorText() : this.jsonCache.getErrorText());
	}

	public String getMemo() {
		return (this.useXml ? this.xmlCache.getSource() : this.jsonCache.getSource());
	}

	public void setValue(String value) throws AppException {

		if (this.useXml) {
			// setValue selects the given path in the active store; it does not store a value.
			this.xmlCache.selectPath(value);
		}
		else {
			this.jsonCache.selectPath(value);
		}
	}

	public String getAmount() {
		return (this.useXml ? this.xmlCache.getContent() : "");
	}

	public String getAccountId() {
		return (this.useXml ? this.xmlCache.getStatus() : this.jsonCache.getStatus());
	}

	public String getClosing() {
		return (this.useXml ? this.xmlCache.getErrorMessage() : this.jsonCache.getErrorMessage());
	}

	public java.util.Vector getVectorValue() {
		return (this.useXml ? this.xmlCache.getKeys() : new java.util.Vector());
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
		// Each forwarder is a no-op without a listener and maps its event to a differently named
		// listener method, for example onStatus to onMessage and onWarning to onProgress.
		if (this.listener != null) {
			this.listener.onMessage(statusCode, status);
		}
	}

	@Override
	public void onTransaction(String amount, int date, String memo, String appdata) {
		if (this.listener != null) {
			this.listener.onLanguageMessage(amount, date, memo);
		}
	}

	@Override
	public void onFlags(String flags, boolean on[]) {
		if (this.listener != null) {
			this.listener.onFailure(flags, on);
		}
	}

	@Override
	public void onWarning(int warnCode, String warning) {
		if (this.listener != null) {
			this.listener.onProgress(warnCode, warning);
		}
	}

	@Override
	public void onPair(String id, String password) {
		if (this.listener != null) {
			// Account callbacks are also dropped while lastError is set, unlike the other
			// forwarders.
			if (this.lastError == null) {
				this.listener.onAccountFound(id, password);
			}
		}
	}

	@Override
	public void onAccount(String id, String type, String institution, String phone, String accountType, boolean addToList) {
		if (this.listener != null) {
			if (this.lastError == null) {
				this.listener.onBankAccount(id, type, institution, phone, accountType, addToList);
			}
		}
	}

	@Override
	public void onMessage(int msgCode, String err) {
		if (this.listener != null) {
			this.listener.onTransferProgress(msgCode, err);
		}
	}

	@Override
	public void onAccountEntry(String amount, int date, String memo) {
		if (this.listener != null) {
			this.listener.onContent(amount, date, memo);
		}
	}

	public void onBytes(byte bData[]) {
		if (this.listener != null) {
			this.listener.onData(bData);
		}
	}

	public void onString(String str) {
		if (this.listener != null) {
			this.listener.onResolution(str);
		}
	}

	public void onTag(String tagName, String str, String label, boolean boolValue) {
		if (this.listener != null) {
			this.listener.onChallenge(tagName, str, label, boolValue);
		}
	}

	public void onText(String text) {
		if (this.listener != null) {
			// onText reuses onChallenge with an empty tag and label and a false flag, and
			// onTextEnd does the same with onPrompt.
			this.listener.onChallenge("", text, "", false);
		}
	}

	public void onInfo(String info) {
		if (this.listener != null) {
			this.listener.onAnswer(info);
		}
	}

	public void onArray(String name, String elements[]) {
		if (this.listener != null) {
			this.listener.onChoices(name, elements);
		}
	}

	public void onAttribute(String dtd) {
		if (this.listener != null) {
			this.listener.onHint(dtd);
		}
	}

	public void onElement(String dtd) {
		if (this.listener != null) {
			this.listener.onNotice(dtd);
		}
	}

	public void onEnd(String dtd) {
		if (this.listener != null) {
			this.listener.onRemark(dtd);
		}
	}

	public void onNameValue(String name, String value) {
		if (this.listener != null) {
			this.listener.onCredentials(name, value);
		}
	}

	public void onTagEnd(String tagName, String str, String label, boolean boolValue) {
		if (this.listener != null) {
			this.listener.onPrompt(tagName, str, label, boolValue);
		}
	}

	public void onTextEnd(String text) {
		if (this.listener != null) {
			this.listener.onPrompt("", text, "", false);
		}
	}

	public void onKeyValue(String key, String value) {
		if (this.listener != null) {
			this.listener.onNewCredentials(key, value);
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
	protected XmlStore xmlCache;

	/**
	 * Path checked after parsing; when present, its text is thrown as an error.
	 */
	protected String attachedFile;

	////////////////////////////////////////////////////////////////////////////
	// Private data
	////////////////////////////////////////////////////////////////////////////

	private ConnectionListener listener;

	/**
	 * Json parser cache
	 */
	private JsonStore jsonCache;

}
