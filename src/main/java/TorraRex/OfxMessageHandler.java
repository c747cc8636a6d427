package TorraRex;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Base of the OFX clients. It holds the FI and user settings, writes the OFX request (header, sign-on and the
 * message set that a subclass writes in {@link #writeRequest}), posts it over {@link HttpConnector}, turns an
 * OFX 1.x SGML response into XML with {@link OfxTagFilter}, checks the sign-on and hands the response to the
 * subclass's {@link #parseResponse()} through {@link #reader}, which then rests on the OFX element. An FI error
 * (a STATUS of severity ERROR) ends the exchange as an {@link OfxException} and an {@link #onServerError} event.
 */
public abstract class OfxMessageHandler extends HttpConnector {

	/** Cursor over the last response, on its OFX element when parseResponse is called. */
	protected OfxReader reader;
	/** Transaction id of the last request written. */
	protected OfxBuffer trnUid = new OfxBuffer();
	/** The error of the last exchange, or null. */
	protected Object error;

	private String fiUrl = "";
	private String fiOrganization = "";
	private String fiId = "";
	private String applicationId = "QWIN";
	private String applicationVersion = "2700";
	private String user = "";
	private String password = "";
	private String ofxVersion = "102";
	private String requestText = "";
	private String responseText = "";

	/**
	 * @param event  the caller's listener, which subclasses take over
	 * @param handle an object the caller identifies the client with
	 */
	protected OfxMessageHandler(Object event, Object handle) {
		config("UserAgent=OFX client");
	}

	public void setFiUrl(String url) {
		fiUrl = url == null ? "" : url;
	}

	public void setFiOrgName(String organization) {
		fiOrganization = organization == null ? "" : organization;
	}

	public void setFiId(String id) {
		fiId = id == null ? "" : id;
	}

	public void setAppId(String id) {
		applicationId = id;
	}

	public void setAppVersion(String version) {
		applicationVersion = version;
	}

	public void setUser(String user) {
		this.user = user == null ? "" : user;
	}

	public void setPassword(String password) {
		this.password = password == null ? "" : password;
	}

	/**
	 * The OFX version to write: 102, 103, 200, 201, 203, 210 or 211 (dots allowed). It becomes the current
	 * {@link OfxVersion} of the thread at once, since subclasses may pick their templates before sending.
	 */
	public void setOfxVersion(String version) {
		ofxVersion = version.replace(".", "").trim();
		OfxVersion.set(ofxVersion);
	}

	/** The text of the last request sent. */
	public String getRequestText() {
		return requestText;
	}

	/** The text of the last response received or loaded. */
	public String getResponseText() {
		return responseText;
	}

	/** Reads a property: the subclass's own, else a connector setting. */
	public String getProperty(String name) throws OfxException {
		return getProperty(new PropertyRequest(name, null));
	}

	/** Writes a property: the subclass's own, else a connector setting. */
	public void setProperty(String name, String value) throws OfxException {
		getProperty(new PropertyRequest(name, value));
	}

	/** Reads or writes a property; subclasses handle their own names and pass the others here. */
	protected String getProperty(PropertyRequest props) throws OfxException {
		if (props.isGet()) {
			return config(props.getName());
		}
		return config(props.getName() + "=" + props.getValue());
	}

	/**
	 * Writes the request body: the message set of the current request, wrapped in its message set element when
	 * <c>whole</c> is set.
	 */
	public abstract void writeRequest(OfxBuffer buffer, boolean whole);

	/** Reads the response from {@link #reader}, which rests on the OFX element. */
	public abstract int parseResponse() throws OfxException;

	/** Called for each STATUS read: severity, code, message and the element holding it. */
	public abstract void onStatus(String status, int code, String desc, String element);

	/** Called when an exchange ends in an error. */
	public abstract void onServerError(int code, String desc);

	/** Clears the state of the last exchange. */
	public int clearState() throws OfxException {
		error = null;
		reader = null;
		responseText = "";
		return 0;
	}

	/** Clears the state and the last request. */
	public void resetHandler() throws OfxException {
		clearState();
		requestText = "";
		trnUid.clear();
	}

	/** Records the error as the client's error and reports it to the listener. */
	protected void handleError(OfxException e) {
		error = e;
		onServerError(e.getCode(), e.getMessage());
	}

	/**
	 * Writes the request, posts it to the FI URL and parses the response.
	 */
	public int sendRequest() throws OfxException {
		byte[] reply;
		try {
			clearState();
			if (fiUrl.isEmpty()) {
				throw new OfxException(1000, "FIUrl is required.");
			}
			OfxVersion.set(ofxVersion);
			OfxBuffer body = new OfxBuffer();
			writeRequest(body, true);
			boolean v1 = OfxVersion.isVersion("1");
			OfxBuffer request = new OfxBuffer();
			if (v1) {
				request.set("OFXHEADER:100\r\nDATA:OFXSGML\r\nVERSION:" + ofxVersion + "\r\nSECURITY:NONE\r\n"
						+ "ENCODING:USASCII\r\nCHARSET:1252\r\nCOMPRESSION:NONE\r\nOLDFILEUID:NONE\r\nNEWFILEUID:NONE\r\n\r\n");
			} else {
				request.set("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\r\n<?OFX OFXHEADER=\"200\" VERSION=\""
						+ ofxVersion + "\" SECURITY=\"NONE\" OLDFILEUID=\"NONE\" NEWFILEUID=\"NONE\"?>\r\n");
			}
			request.append("<OFX>\r\n<SIGNONMSGSRQV1>\r\n<SONRQ>\r\n");
			leaf(request, "DTCLIENT", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			leaf(request, "USERID", user);
			leaf(request, "USERPASS", password);
			leaf(request, "LANGUAGE", "ENG");
			if (!fiOrganization.isEmpty() || !fiId.isEmpty()) {
				request.append("<FI>\r\n");
				leaf(request, "ORG", fiOrganization);
				if (!fiId.isEmpty()) {
					leaf(request, "FID", fiId);
				}
				request.append("</FI>\r\n");
			}
			leaf(request, "APPID", applicationId);
			leaf(request, "APPVER", applicationVersion);
			request.append("</SONRQ>\r\n</SIGNONMSGSRQV1>\r\n").append(body.get()).append("</OFX>\r\n");
			requestText = request.get();
			Charset cs = v1 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8;
			reply = post(fiUrl, "application/x-ofx", requestText.getBytes(cs));
		} catch (OfxException e) {
			handleError(e);
			throw e;
		}
		return readResponse(reply);
	}

	/** Parses a response held in memory, as if the FI had sent it. */
	public int parseResponseText(String text) throws OfxException {
		try {
			clearState();
			responseText = text;
			reader = new OfxReader(new OfxTagFilter(text, null).getContent());
			if (reader.hasElement("SIGNONMSGSRSV1/SONRS")) {
				navigate("SIGNONMSGSRSV1/SONRS");
				reader.moveToRoot();
			}
			return parseResponse();
		} catch (OfxException e) {
			handleError(e);
			throw e;
		}
	}

	/** Parses a response read from a file. */
	public int loadResponse(String path) throws OfxException {
		try {
			return readResponse(Files.readAllBytes(Paths.get(path)));
		} catch (IOException e) {
			OfxException x = new OfxException(e, 1012, "Cannot read " + path + ": " + e.getMessage());
			handleError(x);
			throw x;
		}
	}

	/** Writes the last response to a file. */
	public void writeResponseFile(String path) throws OfxException {
		try {
			Files.write(Paths.get(path), responseText.getBytes(charsetOf(responseText.getBytes(StandardCharsets.ISO_8859_1))));
		} catch (IOException e) {
			throw new OfxException(e, 1011, "Cannot write " + path + ": " + e.getMessage());
		}
	}

	private int readResponse(byte[] data) throws OfxException {
		return parseResponseText(new String(data, charsetOf(data)));
	}

	/** UTF-8 when the header says so, else ISO-8859-1. */
	private static Charset charsetOf(byte[] data) {
		String head = new String(data, 0, Math.min(data.length, 400), StandardCharsets.ISO_8859_1).toUpperCase();
		return head.contains("UTF-8") ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
	}

	private void leaf(OfxBuffer out, String tag, String value) {
		out.append("<" + tag + ">").append(value);
		if (OfxVersion.isVersion("2")) {
			out.append("</" + tag + ">");
		}
		out.append("\r\n");
	}

	/** Sets a new transaction id into the buffer. */
	protected void nextTrnUid(OfxBuffer buffer) {
		buffer.set(UUID.randomUUID().toString());
	}

	/**
	 * Sets the date into the buffer in OFX form (yyyyMMddHHmmss). The date may be in OFX form already or in one of
	 * the forms MM/dd/yyyy hh:mm:ss a, MM/dd/yyyy HH:mm:ss, MM/dd/yyyy, yyyy-MM-dd HH:mm:ss, yyyy-MM-dd.
	 */
	protected void formatDate(OfxBuffer buffer, String date) throws OfxException {
		String d = date == null ? "" : date.trim();
		if (d.matches("\\d{8}.*")) {
			buffer.set(d);
			return;
		}
		String[] forms = { "MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };
		for (Locale locale : new Locale[] { Locale.getDefault(), Locale.US }) {
			for (String form : forms) {
				try {
					SimpleDateFormat in = new SimpleDateFormat(form, locale);
					in.setLenient(false);
					buffer.set(new SimpleDateFormat("yyyyMMddHHmmss").format(in.parse(d)));
					return;
				} catch (ParseException e) {
					// try the next form
				}
			}
		}
		throw new OfxException(2001, "Invalid date: " + date);
	}

	protected int length(String s) {
		return s == null ? 0 : s.length();
	}

	/** Compares two strings ignoring case; null is "". */
	protected int compareStrings(String a, String b) {
		return (a == null ? "" : a).compareToIgnoreCase(b == null ? "" : b);
	}

	/**
	 * Moves the reader to the element and reports its STATUS, if it has one; a STATUS of severity ERROR ends the
	 * exchange with an OfxException.
	 */
	protected void navigate(String path) throws OfxException {
		reader.moveTo(path);
		String code = reader.value("STATUS/CODE");
		if (code == null) {
			return;
		}
		String severity = reader.value("STATUS/SEVERITY");
		String message = reader.value("STATUS/MESSAGE");
		int c;
		try {
			c = Integer.parseInt(code);
		} catch (NumberFormatException e) {
			throw new OfxException(1006, "Invalid status code in the response: " + code);
		}
		onStatus(severity == null ? "" : severity, c, message == null ? "" : message, reader.currentTag());
		if (c != 0 && "ERROR".equalsIgnoreCase(severity)) {
			throw new OfxException(c, message == null || message.isEmpty() ? reader.currentTag() + " error " + c : message);
		}
	}

	/**
	 * Moves the reader to the element and sets its text into the buffer. A missing element clears the buffer and
	 * leaves the reader where it was, or, when required, throws.
	 */
	protected void readTag(OfxBuffer out, OfxReader r, String path, boolean required) throws OfxException {
		if (r.hasElement(path)) {
			r.moveTo(path);
			out.set(r.value("."));
		} else if (required) {
			throw new OfxException(1005, "Missing element in the response: " + path);
		} else {
			out.clear();
		}
	}

	/** The position (from 1) among the children of the element at the path of the first one named tag, or 0. */
	protected int findIndex(OfxReader r, String path, String tag) {
		return r.indexOf(path, tag);
	}
}
