/*
 * Exercises the template formatters, the SQL-style functions, the parameter resolver proxy and the
 * script loader, each called directly or through ScriptInterpreter. A formatter takes a value plus
 * string parameters, and its exceptions carry a source naming the failing piece. The interpreter
 * pipes a value through formatters from left to right. The loader scans a temporary folder, loads
 * the script that has info and tables, and reports the unreadable one through the event
 * dispatcher's log listener.
 */
package TorraRex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScriptTest {

	static final String[] NONE = {};

	static String source(Exception e) {
		// The cast requires each exception passed here, FormatterException and TemplateException
		// included, to be an OfxException2.
		return ((OfxException2) e).getSource();
	}

	@Test
	void formattersFromACaller() throws Exception {
		assertEquals("héllo", new Base64DecodeFunction().format("aMOpbGxv", NONE));
		assertEquals("", new Base64DecodeFunction().format(null, NONE));
		// Letters are lowercased and characters not allowed in file names become underscores. The
		// all-dots case shows that dots alone are all replaced, while the dot before an extension
		// is kept.
		assertEquals("a_b_c_.txt", new ToFileNameFormatter().format("A:b/c?.TXT", NONE));
		assertEquals("___", new ToFileNameFormatter().format("...", NONE));
		// 2020-01-02 03:04:05 UTC in 100-ns units since 1601
		assertEquals("132224078450000000", new ToFileTimeFunction().format("20200102030405+0000", new String[] { "yyyyMMddHHmmssZ" }));
		// The parameter is the href and the value is the link text. Both are HTML-escaped, and a
		// null value gives empty link text.
		assertEquals("<a href=\"http://h/?a=1&amp;b\">R&amp;D</a>", new UrlLinkFormatter().format("R&D", new String[] { "http://h/?a=1&b" }));
		assertEquals("<a href=\"u\"></a>", new UrlLinkFormatter().format(null, new String[] { "u" }));
		// The five parameters build the host, path and query. The first and last are URL-encoded,
		// and the value itself is not used.
		assertEquals("mscs://acct.blob.core.windows.net/box/f.txt?SharedKey=k%2B%3D&contentType=text%2Fplain",
			new AzureLinkFunction().format("ignored", new String[] { "k+=", "acct", "box", "f.txt", "text/plain" }));
		// Remainders keep fractions, so 7.5 mod 3 gives 1.5, while whole results print without a
		// decimal.
		assertEquals("2", new ModulusFormatter().format("17", new String[] { "5" }));
		assertEquals("1.5", new ModulusFormatter().format("7.5", new String[] { "3" }));
		assertEquals("urllink", source(assertThrows(OfxException2.class, () -> new UrlLinkFormatter().format("x", NONE))));
		assertEquals("modulus", source(assertThrows(OfxException2.class, () -> new ModulusFormatter().format("x", NONE))));
		assertEquals("missingparameters", source(assertThrows(FormatterException.class,
			() -> new AzureLinkFunction().format("x", new String[] { "k", "a", "c" }))));
		// A date that does not match the format is reported with the message 202.
		assertEquals("202", assertThrows(OfxException2.class, () -> new ToFileTimeFunction().format("May", NONE)).getMessage());
	}

	@Test
	void scriptChainsFormattersLeftToRightByTheirInfoNames() throws Exception {
		// Between brackets, | chains formatters, but a | or comma inside a quoted argument stays
		// part of it, as the href shows. An unset input (gone) adds nothing, and _query.limit is
		// read from the language's _query parameters.
		String script = "<rsb:script method='GET'><rsb:set attr='a' value='[name | tofilename() | urllink(\"h/a,b|c\")]'/>"
			+ "<rsb:set attr='b' value='x[enc | base64decode() | modulus( 4 )]y [\"aGk=\" | base64decode()][gone | tofilename()][_query.limit | modulus(4)]'/>"
			+ "<rsb:push/></rsb:script>";
		List<String> rows = new ArrayList<>();
		DataItem in = new DataItem();
		in.set("name", "My:File.TXT");
		in.set("enc", "MTE=");
		LanguageService language = new LanguageService();
		language.getParameters("_query").set("limit", "7");
		RequestContext context = new RequestContext(in, row -> rows.add(row.get("a") + " " + row.get("b")),
			language, new OperationRegistry(), Paths.get(""));
		ScriptInterpreter.run(script, context);
		assertEquals(List.of("<a href=\"h/a,b|c\">my_file.txt</a> x3y hi3"), rows);
		// An unknown formatter name fails in rsb:format. A known formatter that lacks its argument
		// fails in that formatter itself.
		assertEquals("rsb:format", source(assertThrows(TemplateException.class,
			() -> ScriptInterpreter.run(script.replace("modulus", "nosuch"), context))));
		assertEquals("modulus", source(assertThrows(OfxException2.class,
			() -> ScriptInterpreter.run(script.replace("( 4 )", "()"), context))));
	}

	@Test
	void sqlFunctionsAndTheirErrors() throws Exception {
		// Each function takes string arguments and returns its result as a string.
		assertEquals(String.valueOf(Math.atan2(1, 2)), new Atan2Function().evaluate(new String[] { "1", "2" }));
		assertEquals(String.valueOf(Math.atan2(-1, -2)), new Atan2Function().evaluate(new String[] { "-1", "-2" }));
		assertEquals("-3", new FloorFunction().evaluate(new String[] { "-2.5" }));
		assertEquals("ABC", new UpperFunction().evaluate(new String[] { "abc" }));
		assertNull(new UpperFunction().evaluate(new String[] { null }));
		assertEquals("2021", new YearFunction().evaluate(new String[] { "2021-03-04T05:06:07" }));
		assertEquals("cba", new ReverseFunction().evaluate(new String[] { "abc" }));
		FunctionBase[] functions = { new Atan2Function(), new FloorFunction(), new UpperFunction(), new YearFunction(), new ReverseFunction() };
		for (FunctionBase function : functions) {
			// An array of three nulls is rejected by every function here. The exception's source
			// matches the title in the function's describe text, compared without regard to case.
			ArgumentException e = assertThrows(ArgumentException.class, () -> function.evaluate(new String[3]));
			assertTrue(function.describe().toUpperCase().contains("TITLE='" + e.getSource().toUpperCase()), e.getSource());
		}
		assertEquals("The value [x] is not a number.",
			assertThrows(ArgumentException.class, () -> new Atan2Function().evaluate(new String[] { "1", "x" })).getMessage());
		assertEquals("FLOOR", source(assertThrows(ArgumentException.class, () -> new FloorFunction().evaluate(new String[] { "x" }))));
		// Bad date text comes out of YearFunction as an AppException with code 202, unlike the
		// ArgumentException raised for non-numbers.
		assertEquals(202, assertThrows(AppException.class, () -> new YearFunction().evaluate(new String[] { "x" })).getCode());
	}

	@Test
	void resolverProxyNamesAndValues() throws Exception {
		LanguageService language = new LanguageService();
		language.getParameters("_query").set("limit", "7");
		ItemSet items = new ItemSet(new DataItem(), language);
		ExpressionResolverProxy proxy = new ExpressionResolverProxy();
		// Only the prefixes _connection and _query are known, and they match regardless of case.
		// An unset _connection field resolves to an empty string, and a name without a known
		// prefix throws.
		assertEquals(List.of("_connection", "_query"), proxy.getNames());
		assertEquals("7", proxy.resolve("_QUERY.limit", items));
		assertEquals("", proxy.resolve("_connection.user", items));
		assertThrows(OfxException2.class, () -> proxy.resolve("limit", items));
	}

	@Test
	void loaderReadsInfoAndTablesAndLogsFilesThatFail(@TempDir Path dir) throws Exception {
		// The attribute names differ in case and quoting (Title, DESC, an unquoted version), and
		// all of them are still read.
		Files.writeString(dir.resolve("bank.rsb"), "<rsb:script><rsb:info Title='Bank' DESC=\"Bank data\" version=2 keywords='ofx'"
			+ " copyright='(c) us'/><rsb:table name=Accounts><attr name=Id/><attr name=Type/></rsb:table><rsb:table name=Payees/></rsb:script>");
		Files.writeString(dir.resolve("broken.rsb"), "<rsb:info title='x");
		Files.writeString(dir.resolve("noinfo.rsb"), "<rsb:script/>");
		Files.writeString(dir.resolve("skip.txt"), "<rsb:info title='no'/>");
		List<String> logged = new ArrayList<>();
		EventDispatcher events = new EventDispatcher();
		events.addListener("log", (values, source) -> logged.add(values.get("message")));
		// Of the four files only bank.rsb loads. broken.rsb is logged, noinfo.rsb is dropped
		// without a log entry, and skip.txt, not an .rsb file, is not loaded.
		List<?> loaded = new ScriptLoader(dir.toString(), new ProviderLogger(events)).loadAll();
		assertEquals(1, loaded.size());
		ScriptDescriptor bank = (ScriptDescriptor) loaded.get(0);
		assertEquals("Bank|Bank data|2|ofx|(c) us|bank.rsb|" + dir.resolve("bank.rsb"), String.join("|", bank.info.title,
			bank.info.description, bank.info.version, bank.info.keywords, bank.info.copyright, bank.info.fileName, bank.info.path));
		// The first table's columns come from its attr elements. An empty table still gets a
		// schema with no columns.
		assertEquals("Accounts [Id, Type] Payees []", bank.tables.get(0).getSchema().name + " " + bank.tables.get(0).getSchema().columns
			+ " " + bank.tables.get(1).name + " " + bank.tables.get(1).getSchema().columns);
		assertEquals(1, logged.size());
		assertTrue(logged.get(0).startsWith("script_connector_failed_to_load \nrsb:script: The value of [title] is not closed."), logged.get(0));
	}
}
