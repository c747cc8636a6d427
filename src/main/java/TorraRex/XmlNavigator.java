package TorraRex;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Moves through an XML document by paths of element steps: "/a/b/" is the element b in the root
 * a, a step "[i]" is the i-th child element (from 1), a step "b[i]" the i-th child named b.
 */
class XmlNavigator {

	private Node document;
	private final Object lock;
	private boolean buildDom;
	private Element current;

	/** A navigator over a parsed DOM node (or null until parse), its position guarded by lock's monitor. */
	XmlNavigator(Object document, Object lock) {
		this.document = (Node) document;
		this.lock = lock == null ? this : lock;
	}

	/** Whether parse keeps the document to navigate, rather than only checking that it is well formed. */
	void setBuildDom(boolean buildDom) {
		this.buildDom = buildDom;
	}

	void parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setExpandEntityReferences(false);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document parsed = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		synchronized (lock) {
			document = buildDom ? parsed : null;
			current = null;
		}
	}

	void setXPath(String path) throws OfxException2 {
		synchronized (lock) {
			if (document == null) {
				throw new OfxException2("XmlNavigator", "No document to navigate.");
			}
			Node node = document;
			for (String step : path.split("/")) {
				if (step.length() > 0) {
					node = child(node, step);
					if (node == null) {
						throw new OfxException2("XmlNavigator", "No element at [" + path + "].");
					}
				}
			}
			if (!(node instanceof Element)) {
				throw new OfxException2("XmlNavigator", "The path [" + path + "] names no element.");
			}
			current = (Element) node;
		}
	}

	// the step's child element of node: "name", "[i]" or "name[i]"
	private static Element child(Node node, String step) {
		int bracket = step.indexOf('[');
		String name = bracket < 0 ? step : step.substring(0, bracket);
		int index = bracket < 0 ? 1 : StringUtils.toInt(step.substring(bracket + 1, step.length() - 1), 0);
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element && (name.length() == 0 || name.equals(localName(c))) && --index == 0) {
				return (Element) c;
			}
		}
		return null;
	}

	private static String localName(Node node) {
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	int getChildCount() {
		int count = 0;
		for (Node c = current.getFirstChild(); c != null; c = c.getNextSibling()) {
			count += c instanceof Element ? 1 : 0;
		}
		return count;
	}

	String getElementName() {
		return localName(current);
	}

	String getElementText() {
		return current.getTextContent();
	}
}
