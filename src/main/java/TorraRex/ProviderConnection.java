/*
 * Client connection that parses each received response into an XML store or a JSON store, choosing
 * between them by a substring test on the content type, and forwards events to a listener taken
 * from the context argument. The xmlMode flag records which store parsed last, and most accessors
 * read from that store. XML-only features return empty results in JSON mode. A non-empty
 * pendingError path makes a response that contains that path throw an OfxResponseException
 * carrying its error message.
 */
package TorraRex;

import java.util.Vector;

public class ProviderConnection extends ClientBase implements ConnectionEvents, TransferEvents {
	/**
	 * Both stores live for the connection's lifetime and are released in close.
	 */
	protected XmlStore xmlStore;
	private JsonStore jsonStore;
	/**
	 * True when accessors should read xmlStore; parseXml sets it and parseJson clears it.
	 */
	protected boolean xmlMode;
	private ConnectionListener listener;
	/**
	 * Path checked after each parse; an empty value disables the check.
	 */
	private String pendingError;

	public ProviderConnection(Object context, Object owner) {
		super(context, owner);

		xmlMode = true;

		// the listener is taken from the first argument
		if (context instanceof ConnectionListener) {
			this.listener = (ConnectionListener) context;
		}

		// The stores must exist before resetState runs, because it clears them.
		xmlStore = new XmlStore(this, context);
		jsonStore = new JsonStore(this, context);
		// A failure during the initial reset is discarded, so construction still completes.
		try {
			resetState();
		} catch (OfxResponseException ex) {

		}
	}

	@Override
	public void close(boolean keepCredentials) {
		// Both stores are released before the base close runs.
		if (xmlStore != null) {
			xmlStore.release();
		}

		if (jsonStore != null) {
			jsonStore.release();
		}

		super.close(keepCredentials);
	}

	/**
	 * Overridden for in-line processing of some tags
	 */
	@Override
	protected String processTag(TagCall tag) throws OfxResponseException {
		// Getters return the value as text and setters return an empty string; any unmatched tag
		// name goes to the base class.
		if (tag.isNamed("From")) {
			if (tag.isGetter()) {
				return "" + super.getFrom();
			} else {
				super.setFrom(tag.getStringValue());
			}
		} else if (tag.isNamed("CacheContent")) {
			if (tag.isGetter()) {
				return "" + xmlStore.isCachingContent();
			} else {
				xmlStore.setCachingContent(tag.getBooleanValue());
			}
		} else if (tag.isNamed("ParseJSON")) {
			// ParseJSON acts only as a setter; read as a getter, it returns an empty string.
			if (!tag.isGetter()) {
				parseJson();
			}
		} else if (tag.isNamed("AttachedFile")) {
			if (tag.isGetter()) {
				return readAttachment();
			} else {
				setAttachment(tag.getValue());
			}
		} else {
			return super.processTag(tag);
		}

		return "";
	}

	/**
	 * Resets the state of the connection.
	 * 
	 * @throws OfxResponseException
	 */
	public void resetState() throws OfxResponseException {
		// Restores length -1, no pending error, the default attachment file and the XML content
		// type, then empties both stores.
		setLength(-1L);
		pendingError = "";
		setAttachment(defaultFile);
		super.setContentMode(4);
		setContentType("text/xml");

		xmlStore.clear();
		jsonStore.clear();
	}

	/**
	 * The three receive callbacks differ only in the content mode they pass to handleInput.
	 */
	@Override
	public void receiveResponse(String message)
			throws OfxResponseException {
		handleInput(message, 1);
	}

	@Override
	public void receiveDownload(String message)
			throws OfxResponseException {
		handleInput(message, 2);
	}

	@Override
	public void receiveFileDownload(String message)
			throws OfxResponseException {
		handleInput(message, 5);
	}

	private void handleInput(String message, int contentMode)
			throws OfxResponseException {
		// The response text and mode are stored first because the parsers read getResponseText.
		setResponseText(message);
		setContentMode(contentMode);

		// For example, text/xml and application/xml go to the XML parser and application/json goes
		// to the JSON parser. Text/plain is forwarded raw to the listener as bytes, and a type
		// containing both words is treated as XML.
		if (getContentType().indexOf("xml") >= 0) {
			parseXml();
		} else if (getContentType().indexOf("json") >= 0) {
			parseJson();
		} else {
			onData(TextEncoding.getBytes(getResponseText()));
		}
	}

	protected void parseXml() {
		xmlMode = true;
		// Clearing first keeps records from an earlier response out of the new result.
		xmlStore.clear();
		xmlStore.load(TextEncoding.getBytes(getResponseText()));
		// If the response contains the pending error path, that element's error message is thrown
		// after the store has been loaded.
		if (pendingError.length() > 0) {
			if (xmlStore.containsPath(pendingError)) {
				xmlStore.selectPath(pendingError);
				throw new OfxResponseException(0, xmlStore.getErrorMessage());
			}
		}
	}

	/**
	 * Also reached directly through the ParseJSON tag, which reparses the current response text as
	 * JSON.
	 */
	private void parseJson() {
		xmlMode = false;
		jsonStore.clear();
		jsonStore.load(TextEncoding.getBytes(getResponseText()));
		if (pendingError.length() > 0) {
			if (jsonStore.hasField(pendingError)) {
				jsonStore.selectPath(pendingError);
				throw new OfxResponseException(0, jsonStore.getErrorMessage());
			}
		}
	}

	/**
	 * Retrieves the value of a field.
	 * 
	 * @param fieldPath path of the field to retrieve.
	 */
	public String getField(String fieldPath) {
		// Reads from whichever store parsed most recently.
		return xmlMode ? xmlStore.getField(fieldPath) : jsonStore.getField(fieldPath);
	}

	/**
	 * Returns whether the specified field exists.
	 * 
	 * @param fieldPath path of the field.
	 */
	public boolean hasField(String fieldPath) {
		return xmlMode ? xmlStore.hasField(fieldPath) : jsonStore.hasField(fieldPath);
	}

	public boolean hasData() {
		return xmlStore.hasData();
	}

	public void setSkipHeader(boolean skip) {
		xmlStore.setSkipHeader(skip);
	}

	public boolean hasMore() {
		return xmlMode ? xmlStore.hasMore() : jsonStore.hasMore();
	}

	/**
	 * Turns buffering on or off in both stores.
	 * 
	 * @param buffer
	 */
	public void setBuffered(boolean buffer) {
		xmlStore.setBuffered(buffer);
		jsonStore.setBuffered(buffer);
	}

	public Vector getRecords() {
		// JSON mode has no records, so a new empty vector is returned.
		return xmlMode ? xmlStore.getRecords() : new Vector<PropertyMap>();
	}

	public Vector getFileEntries() {
		// JSON entries are converted into XmlEntry objects holding only a name and a value, so
		// callers receive one element type in either mode.
		if (xmlMode)
			return xmlStore.getFileEntries();
		else {
			Vector jsonEntries = jsonStore.getEntries();
			Vector entries = new Vector();
			for (int i = 0; i < jsonEntries.size(); i++) {
				JsonEntry obj = (JsonEntry) jsonEntries.get(i);
				XmlEntry newObj = new XmlEntry(null, "", obj.getName(), "", "", new Vector(), new Vector(), 0, 0);
				newObj.setValue(obj.getValue());
				entries.add(newObj);
			}
			return entries;
		}
	}

	public String getStringResult() {
		return xmlMode ? xmlStore.getStringResult() : jsonStore.getStringResult();
	}

	/**
	 * Raw text, content and keys exist only for XML; JSON mode yields empty values.
	 */
	public String getRawText() {
		return xmlMode ? xmlStore.getRawText() : "";
	}

	public String getErrorText() {
		return xmlMode ? xmlStore.getErrorText() : jsonStore.getErrorText();
	}

	public String getSource() {
		return xmlMode ? xmlStore.getSource() : jsonStore.getSource();
	}

	/**
	 * Selects the given path in whichever store is active.
	 */
	public void setContent(String content) throws OfxResponseException {
		if (xmlMode) {
			xmlStore.selectPath(content);
		} else {
			jsonStore.selectPath(content);
		}
	}

	public String getContent() {
		return xmlMode ? xmlStore.getContent() : "";
	}

	public String getStatus() {
		return xmlMode ? xmlStore.getStatus() : jsonStore.getStatus();
	}

	public String getErrorMessage() {
		return xmlMode ? xmlStore.getErrorMessage() : jsonStore.getErrorMessage();
	}

	public Vector getKeys() {
		return xmlMode ? xmlStore.getKeys() : new Vector<String>();
	}

	public String getPendingError() {
		return pendingError;
	}

	/**
	 * The next parse checks for this path.
	 */
	public void setPendingError(String errorType) {
		pendingError = errorType;
	}

	@Override
	public void onMessage(int length, String message) {
		// Each forwarding method drops the event when no listener was supplied.
		if (listener != null) {
			listener.onMessage(length, message);
		}
	}

	@Override
	public void onLanguageMessage(String messageSetName, int langCode, String langMessage, String langTag) {
		if (listener != null) {
			listener.onLanguageMessage(messageSetName, langCode, langMessage);
		}
	}

	@Override
	public void onFailure(String reason, boolean canRetry[]) {
		if (listener != null) {
			listener.onFailure(reason, canRetry);
		}
	}

	@Override
	public void onProgress(int progress, String progressMessage) {
		if (listener != null) {
			listener.onProgress(progress, progressMessage);
		}
	}

	@Override
	public void onAccountFound(String accountType, String accountName) {
		if (listener != null) {
			// only forwarded while no error is pending
			if (lastError == null) {
				listener.onAccountFound(accountType, accountName);
			}
		}
	}

	@Override
	public void onBankAccount(String routingNumber, String accountType, String number, String name, String branch, boolean selected) {
		if (listener != null) {
			// only forwarded while no error is pending
			if (lastError == null) {
				listener.onBankAccount(routingNumber, accountType, number, name, branch, selected);
			}
		}
	}

	@Override
	public void onTransferProgress(int progress, String progressMessage) {
		if (listener != null) {
			listener.onTransferProgress(progress, progressMessage);
		}
	}

	@Override
	public void onContent(String name, int type, String content) {
		if (listener != null) {
			listener.onContent(name, type, content);
		}
	}

	/**
	 * Receives responses that are neither XML nor JSON from handleInput, as bytes.
	 */
	public void onData(byte[] bytes) {
		if (listener != null) {
			listener.onData(bytes);
		}
	}

	public void onResolution(String resolution) {
		if (listener != null) {
			listener.onResolution(resolution);
		}
	}

	public void onChallenge(String messageSetName, String langMessage,
			String extra, boolean useMfaChallenge) {
		if (listener != null) {
			listener.onChallenge(messageSetName, langMessage, extra,
					useMfaChallenge);
		}
	}

	/**
	 * Reported as a challenge with an empty set name and extra, and no MFA flag.
	 */
	public void onChallengeText(String answer) {
		if (listener != null) {
			listener.onChallenge("", answer, "", false);
		}
	}

	public void onAnswer(String answer) {
		if (listener != null) {
			listener.onAnswer(answer);
		}
	}

	public void onChoices(String answer, String[] choices) {
		if (listener != null) {
			listener.onChoices(answer, choices);
		}
	}

	public void onHint(String answer) {
		if (listener != null) {
			listener.onHint(answer);
		}
	}

	public void onNotice(String answer) {
		if (listener != null) {
			listener.onNotice(answer);
		}
	}

	public void onRemark(String answer) {
		if (listener != null) {
			listener.onRemark(answer);
		}
	}

	public void onCredentials(String userName, String password) {
		if (listener != null) {
			listener.onCredentials(userName, password);
		}
	}

	public void onPrompt(String messageSetName, String message, String extra,
			boolean flag) {
		if (listener != null) {
			listener.onPrompt(messageSetName, message, extra, flag);
		}
	}

	/**
	 * Reported as a prompt with an empty set name and extra, and a false flag.
	 */
	public void onPromptText(String answer) {
		if (listener != null) {
			listener.onPrompt("", answer, "", false);
		}
	}

	public void onNewCredentials(String userName, String password) {
		if (listener != null) {
			listener.onNewCredentials(userName, password);
		}
	}

}
