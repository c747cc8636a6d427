package TorraRex;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * A cursor over an OFX response in XML form. Paths are relative to the current element and separated by "/":
 * a name is the first child of that name, "NAME[n]" the n-th child of that name, "[n]" the n-th child, ".." the
 * parent. A path that starts with "/" starts at the nearest of the current element and its ancestors that has the
 * first name. The cursor may rest on a leaf element; names are then looked up among the leaf's siblings.
 */
class OfxReader {

	private final Element root;
	private Element current;

	OfxReader(String xml) throws OfxException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			root = doc.getDocumentElement();
			current = root;
		} catch (Exception e) {
			throw new OfxException(1003, "The response is not a valid OFX document: " + e.getMessage());
		}
	}

	boolean hasElement(String path) {
		return find(path) != null;
	}

	void moveTo(String path) throws OfxException {
		Element e = find(path);
		if (e == null) {
			throw new OfxException(1004, "Element not found in the response: " + path);
		}
		current = e;
	}

	/** Moves the cursor back to the document element. */
	void moveToRoot() {
		current = root;
	}

	String currentTag() {
		return current.getTagName();
	}

	/** The path of the current element from the document element, such as "/OFX/BANKMSGSRSV1[1]/STMTTRNRS[2]". */
	String currentPosition() {
		StringBuilder path = new StringBuilder();
		for (Element e = current; e != root; e = (Element) e.getParentNode()) {
			path.insert(0, "/" + e.getTagName() + "[" + position(e) + "]");
		}
		return "/" + root.getTagName() + path;
	}

	/** The trimmed text of the element at the path, or null when there is none. */
	String value(String path) {
		Element e = find(path);
		return e == null ? null : e.getTextContent().trim();
	}

	/** The trimmed text of the element at the path, or dflt when there is none. */
	String value(String path, String dflt) {
		String v = value(path);
		return v == null ? dflt : v;
	}

	/** The number of children of the element at the path with the given name ("" for all children). */
	int count(String path, String name) {
		Element e = find(path);
		return e == null ? 0 : children(e, name).size();
	}

	/** The position (from 1) among all children of the element at the path of its first child named so, or 0. */
	int indexOf(String path, String name) {
		Element e = find(path);
		List<Element> all = e == null ? List.of() : children(e, "");
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i).getTagName().equalsIgnoreCase(name)) {
				return i + 1;
			}
		}
		return 0;
	}

	private Element find(String path) {
		Element e = current;
		String[] steps = path.split("/");
		int i = 0;
		if (path.startsWith("/")) {
			String first = steps.length > 1 ? steps[1] : "";
			while (e != null && !matches(e, first)) {
				e = e.getParentNode() instanceof Element ? (Element) e.getParentNode() : null;
			}
			i = 2;
		}
		for (; e != null && i < steps.length; i++) {
			String step = steps[i].trim();
			if (step.isEmpty() || step.equals(".")) {
				continue;
			}
			if (step.equals("..")) {
				e = e == root ? root : (Element) e.getParentNode();
				continue;
			}
			Element base = e;
			if (children(base, "").isEmpty() && base != root) {
				base = (Element) base.getParentNode();
			}
			int bracket = step.indexOf('[');
			String name = bracket < 0 ? step : step.substring(0, bracket);
			int index = bracket < 0 ? 1 : Integer.parseInt(step.substring(bracket + 1, step.indexOf(']')).trim());
			List<Element> found = children(base, name);
			e = index >= 1 && index <= found.size() ? found.get(index - 1) : null;
		}
		return e;
	}

	private static boolean matches(Element e, String step) {
		int bracket = step.indexOf('[');
		return e.getTagName().equalsIgnoreCase(bracket < 0 ? step : step.substring(0, bracket));
	}

	private static int position(Element e) {
		int n = 1;
		for (Node s = e.getPreviousSibling(); s != null; s = s.getPreviousSibling()) {
			if (s instanceof Element && ((Element) s).getTagName().equals(e.getTagName())) {
				n++;
			}
		}
		return n;
	}

	private static List<Element> children(Element e, String name) {
		List<Element> list = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name.isEmpty() || ((Element) n).getTagName().equalsIgnoreCase(name))) {
				list.add((Element) n);
			}
		}
		return list;
	}
}
