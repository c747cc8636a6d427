package TorraRex;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The base of the output formats: each writes its head at begin, a piece per row or error and its
 * tail at end. Its own format ("dsdefault") is a plain XML list of items, one element per column.
 */
class AbstractFormatter implements FeedFormatter {

	static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n";

	protected FeedContext context;
	private Writer out;
	private int count;

	public void begin(FeedContext context) throws OfxException2 {
		this.context = context;
		this.out = new OutputStreamWriter(context.output, StandardCharsets.UTF_8);
		write(head());
	}

	public void writeRow(FeedContext context, FieldSet values) throws OfxException2 {
		write(row(values, count++ == 0));
	}

	public void writeError(FeedContext context, OfxException2 err) throws OfxException2 {
		write(error(err, count++ == 0));
	}

	public void end(FeedContext context) throws OfxException2 {
		write(tail());
		try {
			out.flush();
		} catch (IOException e) {
			throw new OfxException2("format", "Unable to write the response: " + e.getMessage(), e);
		}
	}

	String head() throws OfxException2 {
		return XML_HEAD + "<items>\r\n";
	}

	/** The row; first is true for the first row or error. */
	String row(FieldSet values, boolean first) throws OfxException2 {
		return "  <item>" + elements("", "", values, false) + "</item>\r\n";
	}

	String error(OfxException2 err, boolean first) throws OfxException2 {
		return "  <error source=\"" + escape(err.getSource()) + "\">" + escape(err.getMessage()) + "</error>\r\n";
	}

	String tail() throws OfxException2 {
		return "</items>\r\n";
	}

	/** The columns of the table in the order of its script, or without a table those of the row. */
	List<String> columns(FieldSet values) {
		return context.options.table == null ? new ArrayList<String>(values.names()) : context.options.table.getColumns();
	}

	static String value(FieldSet values, String column) {
		String value = values.getValue(column, false);
		return value == null ? "" : value;
	}

	/** The value of the row's first column, as a title of the row. */
	String first(FieldSet values) {
		List<String> columns = columns(values);
		return columns.isEmpty() ? "" : value(values, columns.get(0));
	}

	String title() {
		return context.options.table == null ? context.options.path : context.options.table.getValue("odata:table");
	}

	/** One element a column, named by prefix and the column; typed adds the OData type of a column that is not a string. */
	String elements(String prefix, String uri, FieldSet values, boolean typed) {
		StringBuilder xml = new StringBuilder();
		for (String column : columns(values)) {
			XmlElement element = new XmlElement(prefix, PathUtils.toPropertyName(column), uri);
			String type = context.options.table == null ? "Edm.String" : context.options.table.edmType(column);
			if (typed && !type.equals("Edm.String")) {
				element.addAttribute("m:type", type);
				if (value(values, column).length() == 0) {
					element.addAttribute("m:null", "true");
				}
			}
			xml.append(element(element, value(values, column)));
		}
		return xml.toString();
	}

	static String element(XmlElement element, String text) {
		StringBuilder xml = new StringBuilder("<").append(element.getQualifiedName());
		for (Object item : element.attributes) {
			XmlAttribute attribute = (XmlAttribute) item;
			xml.append(' ').append(attribute.getName()).append("=\"").append(escape(attribute.getValue())).append('"');
		}
		if (text.length() == 0) {
			return xml.append("/>").toString();
		}
		return xml.append('>').append(escape(text)).append("</").append(element.getQualifiedName()).append('>').toString();
	}

	static String escape(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': result.append("&lt;"); break;
			case '>': result.append("&gt;"); break;
			case '&': result.append("&amp;"); break;
			case '"': result.append("&quot;"); break;
			default: result.append(c);
			}
		}
		return result.toString();
	}

	private void write(String text) throws OfxException2 {
		try {
			out.write(text);
		} catch (IOException e) {
			throw new OfxException2("format", "Unable to write the response: " + e.getMessage(), e);
		}
	}
}
