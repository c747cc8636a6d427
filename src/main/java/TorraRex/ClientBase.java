package TorraRex;

/**
 * Base of the response holders: the response text and its content type and mode, the From address, the attached
 * file, and the properties read and written through {@link #processTag(TagCall)}.
 */
class ClientBase {

	/** The context handed to the stores (the first constructor argument). */
	protected Object context;

	/** The attached file that a reset returns to. */
	protected String defaultFile = "";

	/** The error of the last property call, or null; cleared by each new response. */
	protected Object lastError;

	private String from = "";
	private String attachment = "";
	private long length = -1L;
	private int contentMode;
	private String contentType = "";
	private String responseText = "";

	ClientBase(Object context, Object owner) {
		this.context = context;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from == null ? "" : from;
	}

	public String readAttachment() {
		return attachment;
	}

	public void setAttachment(String file) {
		attachment = file == null ? "" : file;
	}

	public void setLength(long length) {
		this.length = length;
	}

	/** The content mode: 1 a response, 2 a download, 5 a file download (OFX 1.x SGML), 4 after a reset. */
	public void setContentMode(int mode) {
		contentMode = mode;
	}

	public int getContentMode() {
		return contentMode;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType == null ? "" : contentType.toLowerCase();
	}

	public String getContentType() {
		return contentType;
	}

	public void setResponseText(String text) {
		responseText = text == null ? "" : text;
		length = TextEncoding.getBytes(responseText).length;
		lastError = null;
	}

	public String getResponseText() {
		return responseText;
	}

	/** Drops the response; the From address goes too unless the credentials are kept. */
	public void close(boolean keepCredentials) {
		setResponseText("");
		length = -1L;
		attachment = defaultFile;
		if (!keepCredentials) {
			from = "";
		}
	}

	/** Reads (a getter call) or writes the base's properties ContentType and ContentLength. */
	protected String processTag(TagCall tag) throws OfxResponseException {
		if (tag.isNamed("ContentType")) {
			if (tag.isGetter()) {
				return contentType;
			}
			setContentType(tag.getStringValue());
			return "";
		}
		if (tag.isNamed("ContentLength") && tag.isGetter()) {
			return "" + length;
		}
		OfxResponseException e = new OfxResponseException(201, "Unknown property: " + tag.getName());
		lastError = e;
		throw e;
	}
}
