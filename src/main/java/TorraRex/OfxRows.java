package TorraRex;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The rows of a list in an OFX response (statement transactions, closing statements, positions, securities
 * and the like): each row an element, each value the text of the row's first descendant of a name, dates
 * turned from OFX form into the client's date format, and the row's XML text as its aggregate.
 */
final class OfxRows {

	private static final Pattern OFX_DATE =
		Pattern.compile("(\\d{8})(\\d{4})?(\\d{2})?(?:\\.\\d+)?(?:\\[([+-]?\\d+(?:\\.\\d+)?)(?::[^\\]]*)?\\])?");

	private final List<Element> rows = new ArrayList<Element>();
	private final String dateFormat;

	OfxRows(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	/** The document element of the response's XML form (OFX 1.x SGML turned into XML by OfxTagFilter). */
	static Element parse(String response) throws OfxException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			String xml = new OfxTagFilter(response, null).getContent();
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (OfxException e) {
			throw e;
		} catch (Exception e) {
			throw new OfxException(1003, "The response is not a valid OFX document: " + e.getMessage());
		}
	}

	/** The first element named tag among the element and its descendants, or null. */
	static Element find(Element element, String tag) {
		if (element == null) {
			return null;
		}
		if (element.getTagName().equalsIgnoreCase(tag)) {
			return element;
		}
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			Element found = n instanceof Element ? find((Element) n, tag) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Adds the children of the list element that are aggregates, or, with tags, those named so. */
	OfxRows addChildren(Element list, String... tags) {
		for (Node n = list == null ? null : list.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (tags.length == 0 ? isAggregate((Element) n) : named((Element) n, tags))) {
				rows.add((Element) n);
			}
		}
		return this;
	}

	/** Adds the leaf children of the element, each a row of its own. */
	OfxRows addLeaves(Element element) {
		for (Node n = element == null ? null : element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && !isAggregate((Element) n)) {
				rows.add((Element) n);
			}
		}
		return this;
	}

	int count() {
		return rows.size();
	}

	/** The row's tag name. */
	String tag(int row) {
		return rows.get(row).getTagName();
	}

	/** The text of the row's first element named by the path ("NAME" or "AGGREGATE/NAME"), or "". */
	String value(int row, String path) {
		return text(rows.get(row), path);
	}

	/** The row's value at the path, an OFX date, in the date format. */
	String date(int row, String path) {
		return date(value(row, path));
	}

	/** The text of the element's first descendant named by the path, or "". */
	static String text(Element element, String path) {
		for (String step : path.split("/")) {
			element = find(element, step);
		}
		return element == null ? "" : element.getTextContent().trim();
	}

	/** The date in the date format; text that is no OFX date is returned as it is. */
	String date(String ofx) {
		Matcher m = OFX_DATE.matcher(ofx);
		if (!m.matches()) {
			return ofx;
		}
		String digits = m.group(1) + (m.group(2) == null ? "0000" : m.group(2)) + (m.group(3) == null ? "00" : m.group(3));
		LocalDateTime time = LocalDateTime.of(Integer.parseInt(digits.substring(0, 4)), Integer.parseInt(digits.substring(4, 6)),
			Integer.parseInt(digits.substring(6, 8)), Integer.parseInt(digits.substring(8, 10)),
			Integer.parseInt(digits.substring(10, 12)), Integer.parseInt(digits.substring(12, 14)));
		Date date = m.group(4) == null ? Date.from(time.atZone(ZoneId.systemDefault()).toInstant())
			: Date.from(time.toInstant(ZoneOffset.ofTotalSeconds((int) (Double.parseDouble(m.group(4)) * 3600))));
		return new SimpleDateFormat(dateFormat, Locale.US).format(date);
	}

	/** The row's XML text, without the blanks between its tags (an SGML response leaves line ends there). */
	String xml(int row) {
		try {
			StringWriter out = new StringWriter();
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.transform(new DOMSource(rows.get(row)), new StreamResult(out));
			return out.toString().replaceAll(">\\s+<", "><").replaceAll("\\s+</", "</");
		} catch (Exception e) {
			throw new AppException(e, 1003, "Cannot write the aggregate: " + e.getMessage());
		}
	}

	private static boolean isAggregate(Element element) {
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return true;
			}
		}
		return false;
	}

	private static boolean named(Element element, String[] tags) {
		for (String tag : tags) {
			if (element.getTagName().equalsIgnoreCase(tag)) {
				return true;
			}
		}
		return false;
	}
}
