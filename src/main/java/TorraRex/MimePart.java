package TorraRex;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A part of a MIME multipart message: its header (disposition with name and file name, content
 * type) and its body, which is text, a stream (bytes are given as a stream over them) or the file
 * at its path, in that order of preference from last to first.
 */
public class MimePart implements Cloneable {

	private String name = "";
	private String fileName = "";
	private String contentType = "";
	private String disposition = "";
	private String path = "";
	private String body = "";
	private InputStream bodyStream;
	// the parts nested in this one's body
	protected List<MimePart> parts = new ArrayList<MimePart>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setDisposition(String disposition) {
		this.disposition = disposition;
	}

	public String getPath() {
		return path;
	}

	/** The file whose content is the body, unless a stream is set. */
	public void setPath(String path) {
		this.path = path;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public InputStream getBodyStream() {
		return bodyStream;
	}

	public void setBodyStream(InputStream bodyStream) {
		this.bodyStream = bodyStream;
	}

	/** The name that the Content-Type header carries as its name parameter: the file name. */
	protected String getFieldName() {
		return getFileName();
	}

	/** The header lines past Content-Disposition and Content-Type. */
	protected String getHeaderString() {
		boolean text = bodyStream == null && path.length() == 0 && TextUtils.isPlainText(body);
		return "Content-Transfer-Encoding: " + (text ? "7bit" : "binary") + "\r\n";
	}

	/** The part's header lines, each ending in CRLF, without the blank line that ends the header. */
	public String getHeader() {
		StringBuilder header = new StringBuilder("Content-Disposition: ").append(disposition);
		if (name.length() > 0) {
			header.append("; name=\"").append(name).append('"');
		}
		if (getFileName().length() > 0) {
			header.append("; filename=\"").append(getFileName()).append('"');
		}
		header.append("\r\n");
		if (contentType.length() > 0) {
			header.append("Content-Type: ").append(contentType);
			if (getFieldName().length() > 0) {
				header.append("; name=\"").append(getFieldName()).append('"');
			}
			header.append("\r\n");
		}
		return header.append(getHeaderString()).toString();
	}

	/** Writes the header, the blank line and the body: the stream if set, else the file at the path, else the text. */
	public void writeTo(OutputStream out) throws IOException {
		out.write((getHeader() + "\r\n").getBytes(StandardCharsets.UTF_8));
		if (bodyStream != null) {
			bodyStream.transferTo(out);
		} else if (path.length() > 0) {
			try (InputStream file = new FileInputStream(path)) {
				file.transferTo(out);
			}
		} else {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		MimePart copy = (MimePart) super.clone();
		copy.parts = new ArrayList<MimePart>(parts);
		return copy;
	}
}
