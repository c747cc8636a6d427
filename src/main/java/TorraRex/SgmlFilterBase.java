package TorraRex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the SGML filters: reads a document (a String, bytes, a stream or a file), skips what precedes its first
 * tag (the OFX 1.x header), and passes it character by character through {@link #writeChar(char)}. What is
 * written is tokenized again, so that the tag hooks see the document as it comes out. Every tag whose end tag
 * appears in the document is registered before filtering starts.
 */
public abstract class SgmlFilterBase {

	private static final Pattern END_TAG = Pattern.compile("</\\s*([^\\s>]+)\\s*>");

	private final Object source;
	private final Object sink;
	private final StringBuilder content = new StringBuilder();
	private final StringBuilder tag = new StringBuilder();
	private final Deque<String> open = new ArrayDeque<>();
	private boolean inTag;
	private boolean filtered;
	private String encoding = "ISO-8859-1";

	/**
	 * @param source the document: a String, a byte array, an InputStream or a File
	 * @param sink   an OutputStream that also receives the result, or null
	 */
	public SgmlFilterBase(Object source, Object sink) {
		this.source = source;
		this.sink = sink;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/** Registers a tag as an aggregate, one whose end tag is written by the document itself. */
	public abstract int registerTag(String tag) throws OfxException;

	/** Clears the result and the tokenizer state. */
	public void reset() {
		content.setLength(0);
		tag.setLength(0);
		open.clear();
		inTag = false;
		filtered = false;
	}

	/** Returns the filtered document, filtering it on the first call. */
	public String getContent() throws OfxException {
		if (!filtered) {
			reset();
			String text = readSource();
			Matcher m = END_TAG.matcher(text);
			while (m.find()) {
				registerTag(m.group(1));
			}
			int start = text.indexOf('<');
			for (int i = Math.max(start, 0); start >= 0 && i < text.length(); i++) {
				writeChar(text.charAt(i));
			}
			// elements left open at the end of the document are closed
			while (!open.isEmpty()) {
				content.append("</").append(open.pop()).append('>');
			}
			filtered = true;
			writeSink();
		}
		return content.toString();
	}

	/** Writes a character of the result and fires the tag hooks when it closes a tag. */
	protected void writeChar(char c) throws OfxException {
		content.append(c);
		if (!inTag) {
			if (c == '<') {
				inTag = true;
				tag.setLength(0);
			}
			return;
		}
		if (c != '>') {
			tag.append(c);
			return;
		}
		inTag = false;
		String t = tag.toString().trim();
		if (t.isEmpty() || t.charAt(0) == '?' || t.charAt(0) == '!') {
			return;
		}
		boolean end = t.charAt(0) == '/';
		boolean empty = !end && t.endsWith("/");
		String name = t.substring(end ? 1 : 0, empty ? t.length() - 1 : t.length()).trim().split("\\s+")[0];
		int colon = name.indexOf(':');
		String prefix = colon < 0 ? "" : name.substring(0, colon);
		String local = name.substring(colon + 1);
		if (!end) {
			startTag("", prefix, local, empty);
		}
		if (end || empty) {
			endTag("", prefix, local, empty);
		}
	}

	/** Called after a start tag has been written; <c>empty</c> marks a tag closed by itself. */
	public void startTag(String ns, String prefix, String tag, boolean empty) {
		if (!empty) {
			open.push(prefix.isEmpty() ? tag : prefix + ":" + tag);
		}
	}

	/** Called after an end tag has been written. */
	public void endTag(String ns, String prefix, String tag, boolean empty) {
		String name = prefix.isEmpty() ? tag : prefix + ":" + tag;
		if (!empty && open.contains(name)) {
			// elements opened inside this one and never closed end with it
			String top;
			do {
				top = open.pop();
			} while (!top.equals(name));
		}
	}

	private String readSource() throws OfxException {
		if (source instanceof String) {
			return (String) source;
		}
		try {
			byte[] data;
			if (source instanceof byte[]) {
				data = (byte[]) source;
			} else if (source instanceof InputStream) {
				data = ((InputStream) source).readAllBytes();
			} else if (source instanceof File) {
				data = Files.readAllBytes(((File) source).toPath());
			} else {
				throw new OfxException(1001, "Unsupported SGML source: " + source);
			}
			return new String(data, Charset.forName(encoding));
		} catch (IOException e) {
			throw new OfxException(e, 1002, "Cannot read the SGML source: " + e.getMessage());
		}
	}

	private void writeSink() throws OfxException {
		if (sink instanceof OutputStream) {
			try {
				((OutputStream) sink).write(content.toString().getBytes(Charset.forName(encoding)));
				((OutputStream) sink).flush();
			} catch (IOException e) {
				throw new OfxException(e, 1002, "Cannot write the filtered document: " + e.getMessage());
			}
		}
	}
}
