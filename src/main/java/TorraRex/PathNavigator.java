package TorraRex;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/** Moves through an XML document by XPath, keeping the path of the node it stands on. */
class PathNavigator {

	private final Document document;
	private final XPath xpath = XPathFactory.newInstance().newXPath();
	private String currentPath = "/*";

	PathNavigator(Document document) {
		this.document = document;
	}

	String getCurrentPath() {
		return currentPath;
	}

	/** Moves to the path's node and gives true, or stays and gives false when it has none. */
	boolean tryMoveTo(String path) {
		try {
			if (xpath.evaluate(path, document, XPathConstants.NODE) == null) {
				return false;
			}
		} catch (XPathExpressionException e) {
			return false;
		}
		currentPath = path;
		return true;
	}

	void moveTo(String path) {
		if (!tryMoveTo(path)) {
			throw new IllegalArgumentException("No node is at [" + path + "].");
		}
	}
}
