package TorraRex;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Base of the response holders that read values out of a filtered OFX document.
 */
class OfxResponseParser {

	private SgmlFilterBase source;
	private Document document;

	/** Forgets the document last read. */
	public int reset() {
		source = null;
		document = null;
		return 0;
	}

	/** Adds the text of every element named tag to the buffer; at least one is required. */
	void readValues(SgmlFilterBase is, String tag, OfxBuffer out) throws OfxException {
		readValues(is, tag, out, true);
	}

	/** Adds the text of every element named tag to the buffer, one entry each. */
	void readValues(SgmlFilterBase is, String tag, OfxBuffer out, boolean required) throws OfxException {
		if (is != source) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(is.getContent())));
				source = is;
			} catch (Exception e) {
				throw new OfxException(e, 1003, "The response is not a valid OFX document: " + e.getMessage());
			}
		}
		NodeList list = document.getElementsByTagName(tag);
		if (required && list.getLength() == 0) {
			throw new OfxException(1005, "Missing element in the response: " + tag);
		}
		for (int i = 0; i < list.getLength(); i++) {
			out.add(list.item(i).getTextContent().trim());
		}
	}
}
