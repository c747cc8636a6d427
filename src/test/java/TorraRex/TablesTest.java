package TorraRex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

class TablesTest {

	// A table script of the test's own, read as leniently as the catalog's (stray text, xs: prefix).
	static final String SCRIPT = "<rsb:script xmlns:rsb=\"http://example.test/rsb\">"
		+ "<rsb:info title=\"Numbers\"><attr name=\"Num\" xs:type=\"int\" /></rsb:info>"
		+ "<rsb:script method=\"GET\">;<rsb:set attr=\"filter_maxrows\" value=\"[_query.limit]\"/>"
		+ "<rsb:call op=\"numbers\" out=\"out\" ignoreprefix=\"ofx\"><rsb:push item=\"out\"/></rsb:call>"
		+ "</rsb:script></rsb:script>";

	// Gives out up to filter_maxrows of five rows; its info is not strict XML.
	static class Numbers implements ProcedureInfo {
		public String describe() {
			return "<rsb:info desc='Numbers.'><input name=user desc='The user's id.' required=true/>"
				+ "<input name=sorttxns values='ASC,DESC' default='ASC' /><input name=filter_maxrows /></rsb:info>";
		}

		public void execute(RequestContext context) throws OfxException2 {
			for (int i = 0; i < Math.min(5, StringUtils.toInt(context.getInput("filter_maxrows"), 5)); i++) {
				context.setOutput("ofx:num", String.valueOf(i));
				context.setOutput("sort", context.getInput("sorttxns"));
				context.pushRow();
			}
		}
	}

	static OperationRegistry registry() {
		return new OperationRegistry().add("numbers", Numbers::new);
	}

	static List<String> main(String... args) throws Exception {
		List<String> rows = new ArrayList<>();
		Main.run(args, registry(), row -> rows.add(Main.format(row)));
		return rows;
	}

	@Test
	void scriptSetsLimitFromQueryAndCallStripsPrefix() throws Exception {
		List<String> rows = new ArrayList<>();
		LanguageService language = new LanguageService();
		language.getParameters("_query").set("limit", "2");
		DataItem inputs = new DataItem();
		inputs.set("User", "me");
		ScriptInterpreter.run(SCRIPT, new RequestContext(inputs, row -> rows.add(Main.format(row)),
			language, registry(), Paths.get("")));
		assertEquals(List.of("num=0, sort=ASC", "num=1, sort=ASC"), rows);
	}

	@Test
	void operationGetsInfoDefaultsAndNamesMissingRequiredInput() throws Exception {
		assertEquals(List.of("ofx:num=0, sort=ASC"), main("", "numbers", "USER=me", "filter_maxrows=1"));
		assertEquals(List.of("ofx:num=0, sort=DESC"), main("", "numbers", "user=me", "sorttxns=DESC", "filter_maxrows=1"));
		OfxException2 missing = assertThrows(OfxException2.class, () -> main("", "numbers"));
		assertTrue(missing.getMessage().contains("[user]"), missing.getMessage());
		assertThrows(ArgumentException.class, () -> main("", "NoSuchTable"));
		assertThrows(TemplateException.class, () -> main("", "Accounts"));
	}

	@Test
	void connectionStringBlanksAndSeparators() throws Exception {
		ConnectionStringParser parser = new ConnectionStringParser("A= 'x y' ; b=   ;c=1;  ");
		List<String> pairs = new ArrayList<>();
		for (ConnectionStringPair pair = parser.nextPair(); pair != null; pair = parser.nextPair()) {
			pairs.add(pair.key + "=" + pair.value);
		}
		assertEquals(List.of("a=x y", "b=null", "c=1"), pairs);
	}

	@Test
	void twelveHourDatesAndNewestFirst() {
		assertEquals("15:04:05", DateParser.parse("01/02/2020 03:04:05 PM").format("HH:mm:ss"));
		List<SortableRow> rows = new ArrayList<>(List.of(new SortableRow(0, "01/02/2020 09:00:00 AM"),
			new SortableRow(1, ""), new SortableRow(2, "01/02/2020 03:04:05 PM")));
		Collections.sort(rows);
		assertEquals(List.of(2, 0, 1), rows.stream().map(SortableRow::getIndex).toList());
	}
}
