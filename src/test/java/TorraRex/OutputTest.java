/*
 * Writes the same small payments table through FeedOutput in each named format and checks that the
 * result parses as XML or JSON, keeps the table's column order, escapes text and places errors
 * after the rows. write sets each row's fields in reverse, so output in Id, Amount, Posted,
 * Cleared, Memo order shows that the table, not insertion order, sets the order. An unknown format
 * name falls back to RSS with an error message, and the provider declared here is found by its
 * name regardless of case. A last test renders metadata for two catalog tables.
 */
package TorraRex;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class OutputTest {

	/**
	 * Id is the only key column. The column types drive the typed values checked in the odata_json
	 * case.
	 */
	static TableInfo payments() {
		TableInfo table = new TableInfo("Payments");
		table.addColumn("Id", "string", true);
		table.addColumn("Amount", "double", false);
		table.addColumn("Posted", "datetime", false);
		table.addColumn("Cleared", "boolean", false);
		table.addColumn("Memo", "string", false);
		return table;
	}

	/** Two rows (their names in another order than the table's) through FeedOutput; error, if any, after them. */
	static String write(String format, Exception error) throws Exception {
		DataItem inputs = new DataItem();
		inputs.set("format", format);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FeedOutput output = new FeedOutput(inputs, payments(), null, out);
		for (int i = 1; i <= 2; i++) {
			DataItem row = new DataItem();
			row.set("Memo", "Rent & \"fees\", <" + i + ">");
			row.set("Cleared", i == 1 ? "true" : "false");
			row.set("Posted", "2024-01-0" + i + "T00:00:00");
			row.set("Amount", "-12.5" + i);
			row.set("Id", "T" + i);
			// Each row goes to fillId once all its fields are set. The expected outputs show both
			// rows written in call order.
			output.fillId(row);
		}
		if (error != null) {
			output.writeError(error);
		}
		// The output is read only after flush, so the text includes anything buffered and any
		// closing markup.
		output.flush();
		return out.toString(StandardCharsets.UTF_8);
	}

	static Document xml(String text) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	void xmlFormatsParseWithRowsInColumnOrder() throws Exception {
		// html is skipped only in the order check below; it is still parsed and checked for
		// escaping.
		for (String format : List.of("rss", "atom", "odata", "soap", "dsdefault", "odata_action", "html", "phone")) {
			String text = write(format, null);
			xml(text);
			// The memo's ampersand, quotes and angle brackets must appear escaped in every XML
			// format.
			assertTrue(text.contains("Rent &amp; &quot;fees&quot;, &lt;2&gt;"), format);
			if (!format.equals("html")) {
				assertTrue(text.indexOf("T1") < text.indexOf("-12.51") && text.indexOf("-12.51") < text.indexOf("Rent"), format);
			}
		}
		String odata = write("odata", null);
		assertTrue(odata.contains("<d:Cleared m:type=\"Edm.Boolean\">true</d:Cleared>"));
		assertTrue(odata.contains("xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\""));
	}

	@Test
	void jsonFormatsParse() throws Exception {
		for (String format : List.of("json", "jsonp", "dsdefault_json", "odata_action_json")) {
			String text = write(format, null).trim();
			// jsonp wraps the array as callback(...), so the prefix and the last two characters
			// are stripped before parsing.
			text = format.equals("jsonp") ? text.substring("callback(".length(), text.length() - 2) : text;
			JsonElement json = JsonParser.parseString(text);
			// Formats differ in wrapping: either a bare array, or an object whose first member
			// holds the array.
			JsonArray rows = json.isJsonArray() ? json.getAsJsonArray() : json.getAsJsonObject().entrySet().iterator().next().getValue().getAsJsonArray();
			assertEquals(2, rows.size(), format);
			assertEquals("Rent & \"fees\", <2>", rows.get(1).getAsJsonObject().get("Memo").getAsString());
			assertEquals("[Id, Amount, Posted, Cleared, Memo]", rows.get(0).getAsJsonObject().keySet().toString());
		}
		JsonObject entry = JsonParser.parseString(write("odata_json", null)).getAsJsonObject()
			.getAsJsonObject("d").getAsJsonArray("results").get(0).getAsJsonObject();
		// In odata_json, numbers and booleans keep their JSON types and dates use the /Date(ms)/
		// form. The milliseconds come from DateParser for the same text, so the check follows its
		// time zone.
		assertEquals(-12.51, entry.get("Amount").getAsDouble());
		assertFalse(entry.get("Cleared").getAsJsonPrimitive().isString());
		long millis = DateParser.parse("2024-01-01T00:00:00").getDate().getTime();
		assertEquals("/Date(" + millis + ")/", entry.get("Posted").getAsString());
	}

	@Test
	void textFormats() throws Exception {
		String[] csv = write("csv", null).split("\r\n");
		assertEquals("Id,Amount,Posted,Cleared,Memo", csv[0]);
		// A field with a comma or quote is quoted and its inner quotes are doubled. Lines end in
		// CRLF, so csv[2] is the second data row.
		assertEquals("T2,-12.52,2024-01-02T00:00:00,false,\"Rent & \"\"fees\"\", <2>\"", csv[2]);
		assertEquals("Id\tAmount\tPosted\tCleared\tMemo", write("tsv", null).split("\r\n")[0]);
		assertTrue(write("console", null).startsWith("Id=T1, Amount=-12.51, Posted="));
		// raw_response_bytes joins the values with no separator.
		assertTrue(write("raw_response_bytes", null).startsWith("T1-12.512024-01-01T00:00:00trueRent"));
	}

	@Test
	void unknownFormatReportsInRssAndCustomFormatIsFound() throws Exception {
		Document rss = xml(write("nosuch", null));
		// The fallback output has three item elements, and the error text is the second
		// description element in document order.
		assertEquals(3, rss.getElementsByTagName("item").getLength());
		assertEquals("Feed formatter nosuch could not be found. Using rss to report error.",
			rss.getElementsByTagName("description").item(1).getTextContent());
		// UPPER reaches UpperProvider, whose rows print only the id and a semicolon, with nothing
		// written around them.
		assertEquals("T1;T2;", write("UPPER", null));
	}

	@Test
	void errorIsWrittenInTheFormat() throws Exception {
		OfxException2 error = new OfxException2("signon", "Wrong password");
		// The same error appears as a SOAP fault, as a third JSON element after the two rows, or
		// as the last CSV line.
		Document soap = xml(write("soap", error));
		assertEquals("Wrong password", soap.getElementsByTagName("faultstring").item(0).getTextContent());
		JsonArray rows = JsonParser.parseString(write("json", new IllegalStateException("Wrong password"))).getAsJsonArray();
		assertEquals("Wrong password", rows.get(2).getAsJsonObject().getAsJsonObject("error").get("message").getAsString());
		assertTrue(write("csv", error).endsWith("Error: Wrong password\r\n"));
	}

	@Test
	void metadataDescribesTheTablesOfTheCatalog() throws Exception {
		// Both table descriptions are built from catalog scripts and passed to FeedOutput, so the
		// EDMX holds one entity type and one entity set per table.
		ScriptCatalog catalog = ScriptCatalog.forOfx();
		TableInfo accounts = TableInfo.fromScript("Accounts", catalog.getScript("ACCOUNTS.RSD"));
		TableInfo transactions = TableInfo.fromScript("BankTransactions", catalog.getScript("BANKTRANSACTIONS.RSD"));
		DataItem inputs = new DataItem();
		inputs.set("format", "dsmetadata");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FeedOutput output = new FeedOutput(inputs, accounts, List.of(accounts, transactions), out);
		output.fillId(new DataItem());
		output.flush();
		String text = out.toString(StandardCharsets.UTF_8);
		Document edmx = xml(text);
		assertEquals(2, edmx.getElementsByTagName("EntityType").getLength());
		assertEquals(2, edmx.getElementsByTagName("EntitySet").getLength());
		assertTrue(text.contains("<PropertyRef Name=\"Id\" />"));
		assertTrue(text.contains("<Property Name=\"Checking\" Type=\"Edm.Boolean\"/>"));
		assertTrue(text.contains("Type=\"Edm.DateTime\""));
	}

	/** A custom format: each row's Id and a semicolon. */
	public static class UpperProvider implements FormatterProvider {
		public String getName() {
			return "upper";
		}

		public FeedFormatter createFormatter() {
			return new PassThroughFormatter() {
				@Override
				String row(FieldSet values, boolean first) {
					return values.getValue("id", false) + ";";
				}
			};
		}
	}
}
