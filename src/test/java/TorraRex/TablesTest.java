/*
 * Tests the table layer end to end. This covers a table script run with query parameters,
 * operations checked against the inputs their info declares, connection-string and date parsing,
 * row sorting, each table read from a saved OFX response, and a table fetched from a local OFX
 * server. The main helper runs Main with a given registry and turns each row into name=value text,
 * which most assertions compare as substrings or whole lists.
 */
package TorraRex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class TablesTest {

	// A table script of the test's own, read as leniently as the catalog's (stray text, xs: prefix).
	static final String SCRIPT = "<rsb:script xmlns:rsb=\"http://example.test/rsb\">"
		+ "<rsb:info title=\"Numbers\"><attr name=\"Num\" xs:type=\"int\" /></rsb:info>"
		+ "<rsb:script method=\"GET\">;<rsb:set attr=\"filter_maxrows\" value=\"[_query.limit]\"/>"
		+ "<rsb:call op=\"numbers\" out=\"out\" ignoreprefix=\"ofx\"><rsb:push item=\"out\"/></rsb:call>"
		+ "</rsb:script></rsb:script>";

	// Gives out up to filter_maxrows of five rows; its info is not strict XML.
	static class Numbers implements ProcedureInfo {
		/**
		 * The info uses single-quoted and unquoted attributes and an apostrophe inside a quoted
		 * value, so reading it needs a lenient parser; user is required and sorttxns defaults to
		 * ASC.
		 */
		public String describe() {
			return "<rsb:info desc='Numbers.'><input name=user desc='The user's id.' required=true/>"
				+ "<input name=sorttxns values='ASC,DESC' default='ASC' /><input name=filter_maxrows /></rsb:info>";
		}

		public void execute(RequestContext context) throws OfxException2 {
			// Gives min(5, filter_maxrows) rows, with 5 passed to toInt as its second argument;
			// limits of 1 and 2 in the tests give one and two rows.
			for (int i = 0; i < Math.min(5, StringUtils.toInt(context.getInput("filter_maxrows"), 5)); i++) {
				// A call with ignoreprefix="ofx" strips this prefix, so the script test sees num;
				// run directly through main, the row keeps ofx:num.
				context.setOutput("ofx:num", String.valueOf(i));
				context.setOutput("sort", context.getInput("sorttxns"));
				// pushRow sends the outputs set so far as one row; sort echoes the input, showing
				// whether the default ASC or a given DESC reached the operation.
				context.pushRow();
			}
		}
	}

	static OperationRegistry registry() {
		// A new registry that holds only the numbers operation.
		return new OperationRegistry().add("numbers", Numbers::new);
	}

	// A row as name=value pairs.
	static String format(DataItem row) {
		StringBuilder line = new StringBuilder();
		// Names come in the row's own order, and valueOrDefault with an empty default writes a
		// missing value as name= (as in usproducttype= below).
		for (String name : row.names()) {
			line.append(line.length() == 0 ? "" : ", ").append(name).append('=')
				.append(StringUtils.valueOrDefault(row.get(name), ""));
		}
		return line.toString();
	}

	// Runs the start as Main does, with these operations, and gives its rows.
	static List<String> main(OperationRegistry operations, String... args) throws Exception {
		List<String> rows = new ArrayList<>();
		// Each row is formatted as Main passes it, so the list keeps Main's order.
		Main.run(args, operations, row -> rows.add(format(row)));
		return rows;
	}

	@Test
	void scriptSetsLimitFromQueryAndCallStripsPrefix() throws Exception {
		List<String> rows = new ArrayList<>();
		LanguageService language = new LanguageService();
		// The script copies _query.limit into filter_maxrows, so this parameter caps the rows at
		// two.
		language.getParameters("_query").set("limit", "2");
		DataItem inputs = new DataItem();
		inputs.set("User", "me");
		ScriptInterpreter.run(SCRIPT, new RequestContext(inputs, row -> rows.add(format(row)),
			language, registry(), Paths.get("")));
		// The script's call strips ofx: from num, and sort shows the info's default because no
		// sorttxns was given.
		assertEquals(List.of("num=0, sort=ASC", "num=1, sort=ASC"), rows);
	}

	@Test
	void operationGetsInfoDefaultsAndNamesMissingRequiredInput() throws Exception {
		// Input names match regardless of case (USER fills user), and sorttxns falls back to ASC
		// unless given.
		assertEquals(List.of("ofx:num=0, sort=ASC"), main(registry(), "", "numbers", "USER=me", "filter_maxrows=1"));
		assertEquals(List.of("ofx:num=0, sort=DESC"), main(registry(), "", "numbers", "user=me", "sorttxns=DESC", "filter_maxrows=1"));
		// With no user the run fails, and the message names the missing input in brackets.
		OfxException2 missing = assertThrows(OfxException2.class, () -> main(registry(), "", "numbers"));
		assertTrue(missing.getMessage().contains("[user]"), missing.getMessage());
		// An unknown table gives ArgumentException, while Accounts, which this registry lacks, is
		// expected to fail with TemplateException instead.
		assertThrows(ArgumentException.class, () -> main(registry(), "", "NoSuchTable"));
		assertThrows(TemplateException.class, () -> main(registry(), "", "Accounts"));
	}

	@Test
	void connectionStringBlanksAndSeparators() throws Exception {
		// Expected: keys lowercased, quotes dropped with the inner blank kept, a blank value read
		// as null, and no pair from the trailing blanks after the last semicolon.
		ConnectionStringParser parser = new ConnectionStringParser("A= 'x y' ; b=   ;c=1;  ");
		List<String> pairs = new ArrayList<>();
		// nextPair gives null once the string is used up, which ends the loop.
		for (ConnectionStringPair pair = parser.nextPair(); pair != null; pair = parser.nextPair()) {
			pairs.add(pair.key + "=" + pair.value);
		}
		assertEquals(List.of("a=x y", "b=null", "c=1"), pairs);
	}

	@Test
	void twelveHourDatesAndNewestFirst() {
		// PM adds twelve hours: 03:04:05 PM becomes 15:04:05.
		assertEquals("15:04:05", DateParser.parse("01/02/2020 03:04:05 PM").format("HH:mm:ss"));
		List<SortableRow> rows = new ArrayList<>(List.of(new SortableRow(0, "01/02/2020 09:00:00 AM"),
			new SortableRow(1, ""), new SortableRow(2, "01/02/2020 03:04:05 PM")));
		// Later dates sort first and the row with an empty date sorts last, giving indexes 2, 0,
		// 1.
		Collections.sort(rows);
		assertEquals(List.of(2, 0, 1), rows.stream().map(SortableRow::getIndex).toList());
	}

	/**
	 * Relative to the working directory, so these tests expect to run from the project root.
	 */
	static final String FILES = "src/test/resources/TorraRex/tables/";

	// Each table read from a response file (OFX 1.0.2 SGML or 2.1.1 XML): its rows, oldest first, and a row's values.
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"Accounts|accounts|2|0|servicetype=BANK, status=ACTIVE, supportdownload=true, usproducttype=",
		"BankTransactions|bank|3|1|date=01/09/2026 12:00:00 AM, dateposted=01/10/2026 12:00:00 AM",
		"BankClosingDetails|bank|2|0|balanceopening=1000.00, dateopen=01/01/2026 12:00:00 AM",
		"CCTransactions|cc|2|0|payeename=Cafe & Co, principal=, txntypedesc=DEBIT, id=K1",
		"CCClosingDetails|cc|1|0|datedue=01/25/2026 12:00:00 AM, minimumpayment=25.00, creditlimit=5000.00",
		"LoanTransactions|loan|1|0|totalprincipalltd=731.07, totalprincipalytd=261.09",
		"LoanClosingDetails|loanclosing|2|1|interestrate=4.9, interestratetype=FIXED, totalinterest=38.91",
		"InvTransactions|inv|1|0|typedesc=BUYSTOCK, unitprice=50.00, units=10",
		"InvPositions|inv|1|0|marketvalue=520.00, memo=, option=LONG, securityid=123456789",
		"InvBalances|inv|4|3|name=Dividends, amount=12.30, description=Dividends this year, typedescription=DOLLAR, id=4",
		"InvOpenOrders|inv|1|0|unitprice=48.00, units=5, sec_aggregate=<STOCKINFO><SECINFO>" })
	void tableFromResponseFile(String table, String file, int count, int row, String values) throws Exception {
		// count is the number of rows and row the index of the row checked. values must appear in
		// that row as one run of text, in that order.
		List<String> rows = main(OperationRegistry.standard(), "", table, "OFXReadFile=" + FILES + file + ".ofx");
		assertEquals(count, rows.size(), rows.toString());
		assertTrue(rows.get(row).contains(values), rows.get(row));
	}

	@Test
	void limitGivesThatManyRows() throws Exception {
		// limit caps the rows: two of the three bank transactions and one of the four investment
		// balances.
		assertEquals(2, main(OperationRegistry.standard(), "", "BankTransactions", "limit=2", "OFXReadFile=" + FILES + "bank.ofx").size());
		assertEquals(1, main(OperationRegistry.standard(), "", "InvBalances", "limit=1", "OFXReadFile=" + FILES + "inv.ofx").size());
	}

	// A transaction whose security is missing from the security list still gives its row, with empty sec_ values.
	@Test
	void transactionOfUnlistedSecurity() throws Exception {
		String inv = Files.readString(Paths.get(FILES + "inv.ofx"));
		Path file = Files.createTempFile("inv", ".ofx");
		// Replaces the last occurrence of the nine-character id 123456789 (hence +9) with 999, so
		// the transaction's security and the listed one no longer match.
		Files.writeString(file, inv.substring(0, inv.lastIndexOf("123456789")) + "999" + inv.substring(inv.lastIndexOf("123456789") + 9));
		List<String> rows = main(OperationRegistry.standard(), "", "InvTransactions", "OFXReadFile=" + file);
		// Besides the empty security values, the expected single row shows that the row is kept
		// rather than dropped.
		assertTrue(rows.size() == 1 && rows.get(0).contains("sec_name=, sec_ticker=,"), rows.toString());
	}

	// The loan and bank transaction operations declare the balances that their rows give.
	@Test
	void transactionOperationsDeclareTheirBalances() {
		// The trailing blank makes each search match the whole unquoted name, not a longer name
		// that begins with it.
		assertTrue(new BankTransactionsProcedure().describe().contains("name=prinbalance "));
		assertTrue(new BankTransactionsReport().describe().contains("name=ledgerbalance "));
	}

	// Against the stand-in FI, started as OfxCoreTest starts it: OFX 2.1.1, a date range, newest first.
	@Test
	void tableFromStandInFi() throws Exception {
		// Starts the server that OfxCoreTest uses; the finally block stops it even if an assertion
		// fails.
		OfxCoreTest.startFi();
		try {
			// The start and end dates keep two of the bank transactions, expected as B2 and then
			// B3.
			List<String> rows = main(OperationRegistry.standard(), "FIUrl=" + OfxCoreTest.url + ";OFXUser=alice;OFXPassword=secret;OFXVersion=211;"
				+ "FIOrganizationName=FI;FIId=1;BankId=111000025;AccountId=1001;AccountType=CHECKING", "BankTransactions",
				"ofxstartdate=01/08/2026 00:00:00", "ofxenddate=01/31/2026 00:00:00");
			assertEquals(2, rows.size(), rows.toString());
			assertTrue(rows.get(0).contains("fitid=B2") && rows.get(1).contains("fitid=B3"), rows.toString());
			// With no OFXVersion, the table's default version goes in the request's header.
			Path log = Files.createTempFile("ofx", ".log");
			// Verbosity=2 with LogFile writes the exchange to the log; the next line splits it at
			// the [Response] marker to read the request alone.
			assertEquals(2, main(OperationRegistry.standard(), "FIUrl=" + OfxCoreTest.url + ";OFXUser=alice;OFXPassword=secret;FIOrganizationName=FI;"
				+ "FIId=1;BankId=111000025;AccountId=1001;AccountType=CHECKING;Verbosity=2;LogFile=" + log,
				"BankClosingDetails").size());
			String request = Files.readString(log).split("\\[Response\\]")[0];
			// VERSION:102 is the OFX 1.0.2 SGML header, which the table is expected to send when
			// the connection string names no version.
			assertTrue(request.contains("VERSION:102"), request);
		} finally {
			OfxCoreTest.stopFi();
		}
	}
}
