package TorraRex;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The XML store of a response holder: the parsed document and a selected element. A path is a list of element
 * names separated by '/', each with an optional 1-based index ("STMTTRN[2]"); it starts at the document when it
 * begins with '/', else at the selected element. Content loaded in content mode 5 is OFX 1.x SGML and goes
 * through {@link OfxTagFilter} first.
 */
class XmlStore {

	private final ClientBase owner;
	private Document document;
	private Element selected;
	private String cached = "";
	private boolean cachingContent;
	private boolean skipHeader;
	private boolean buffered;

	XmlStore(ClientBase owner, Object context) {
		this.owner = owner;
	}

	/** Drops the document and the cached content. */
	void release() {
		clear();
		cached = "";
	}

	void clear() {
		document = null;
		selected = null;
	}

	void load(byte[] data) {
		String text = new String(data, StandardCharsets.UTF_8);
		if (cachingContent) {
			cached = text;
		}
		try {
			if (owner.getContentMode() == 5) {
				OfxTagFilter filter = new OfxTagFilter(data, null);
				filter.setEncoding("UTF-8");
				text = filter.getContent();
			} else if (skipHeader && text.indexOf('<') > 0) {
				text = text.substring(text.indexOf('<'));
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			document = builder.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
			selected = document.getDocumentElement();
		} catch (Exception e) {
			throw new OfxResponseException(4002, "Invalid XML content: " + e.getMessage());
		}
	}

	boolean isCachingContent() {
		return cachingContent;
	}

	void setCachingContent(boolean caching) {
		cachingContent = caching;
	}

	/** Skips what precedes the first tag (a header) when loading. */
	void setSkipHeader(boolean skip) {
		skipHeader = skip;
	}

	/** When buffered, texts keep their surrounding white space. */
	void setBuffered(boolean buffered) {
		this.buffered = buffered;
	}

	private Element find(String path) {
		if (document == null) {
			return null;
		}
		Node node = path.startsWith("/") ? document : selected;
		for (String step : path.split("/")) {
			if (step.isEmpty()) {
				continue;
			}
			int index = 1;
			int bracket = step.indexOf('[');
			if (bracket > 0 && step.endsWith("]")) {
				index = Integer.parseInt(step.substring(bracket + 1, step.length() - 1).trim());
				step = step.substring(0, bracket);
			}
			Node match = null;
			for (Node c = node.getFirstChild(); c != null && match == null; c = c.getNextSibling()) {
				if (c instanceof Element && step.equals(c.getNodeName()) && --index == 0) {
					match = c;
				}
			}
			if (match == null) {
				return null;
			}
			node = match;
		}
		return node == document ? document.getDocumentElement() : (Element) node;
	}

	private String text(Element e) {
		if (e == null) {
			return "";
		}
		return buffered ? e.getTextContent() : e.getTextContent().trim();
	}

	private static boolean hasChildElements(Element e) {
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				return true;
			}
		}
		return false;
	}

	boolean containsPath(String path) {
		return find(path) != null;
	}

	/** Selects the element at the path. */
	void selectPath(String path) throws OfxResponseException {
		Element e = find(path);
		if (e == null) {
			throw new OfxResponseException(4003, "No element at " + path);
		}
		selected = e;
	}

	/** The text of the element at the path, or "". */
	String getField(String path) {
		return text(find(path));
	}

	/** Whether a field (an element without child elements) stands at the path. */
	boolean hasField(String path) {
		Element e = find(path);
		return e != null && !hasChildElements(e);
	}

	boolean hasData() {
		return document != null;
	}

	/** Whether the selected element holds child elements. */
	boolean hasMore() {
		return selected != null && hasChildElements(selected);
	}

	/** One map per child aggregate of the selected element: its fields by name. */
	Vector<PropertyMap> getRecords() {
		Vector<PropertyMap> records = new Vector<>();
		for (Element child : children(selected)) {
			if (hasChildElements(child)) {
				PropertyMap record = new PropertyMap();
				for (Element field : children(child)) {
					if (!hasChildElements(field)) {
						record.put(field.getNodeName(), text(field));
					}
				}
				records.add(record);
			}
		}
		return records;
	}

	/** The child elements of the selected element, as entries with their own children. */
	Vector getFileEntries() {
		return entries(null, selected, 1);
	}

	private Vector entries(XmlEntry parent, Element e, int depth) {
		Vector list = new Vector();
		int position = 0;
		for (Element child : children(e)) {
			Vector attributes = new Vector();
			NamedNodeMap map = child.getAttributes();
			for (int i = 0; i < map.getLength(); i++) {
				attributes.add(new XmlAttribute(map.item(i).getNodeValue(), map.item(i).getNodeName()));
			}
			String uri = child.getNamespaceURI() == null ? "" : child.getNamespaceURI();
			String prefix = child.getPrefix() == null ? "" : child.getPrefix();
			XmlEntry entry = new XmlEntry(parent, uri, child.getNodeName(), prefix, text(child), attributes, null,
					depth, ++position);
			entry.children = entries(entry, child, depth + 1);
			list.add(entry);
		}
		return list;
	}

	private static Vector<Element> children(Element e) {
		Vector<Element> list = new Vector<>();
		for (Node c = e == null ? null : e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				list.add((Element) c);
			}
		}
		return list;
	}

	/** The names of the child elements of the selected element. */
	Vector<String> getKeys() {
		Vector<String> keys = new Vector<>();
		for (Element child : children(selected)) {
			keys.add(child.getNodeName());
		}
		return keys;
	}

	/** The name of the selected element. */
	String getStringResult() {
		return selected == null ? "" : selected.getNodeName();
	}

	/** The content as loaded, while content caching is on. */
	String getRawText() {
		return cached;
	}

	/** The MESSAGE of the first STATUS aggregate in the selected element. */
	String getErrorText() {
		return statusField("MESSAGE");
	}

	/** The CODE of the first STATUS aggregate in the selected element. */
	String getStatus() {
		return statusField("CODE");
	}

	private String statusField(String name) {
		if (selected == null) {
			return "";
		}
		Element status = selected.getNodeName().equals("STATUS") ? selected
				: (Element) selected.getElementsByTagName("STATUS").item(0);
		for (Element field : children(status)) {
			if (field.getNodeName().equals(name)) {
				return text(field);
			}
		}
		return "";
	}

	/** The path of the selected element. */
	String getSource() {
		String path = "";
		for (Node n = selected; n instanceof Element; n = n.getParentNode()) {
			path = "/" + n.getNodeName() + path;
		}
		return path;
	}

	/** The markup of the selected element. */
	String getContent() {
		if (selected == null) {
			return "";
		}
		try {
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			t.transform(new DOMSource(selected), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new OfxResponseException(4004, "Cannot write the element: " + e.getMessage());
		}
	}

	/** The text of the selected element. */
	String getErrorMessage() {
		return text(selected);
	}
}
