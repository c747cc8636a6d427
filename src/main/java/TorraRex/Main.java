package TorraRex;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: java TorraRex.Main "connection string" Table|operation [name=value ...]
 * The connection string's settings become the "_connection" parameters; each name=value becomes an
 * input and a "_query" value. A table runs its GET script, an operation runs by itself; the rows are
 * written through FeedResponseHandler in the format that the "format" input names. Errors are written
 * in that format and go to standard error, with exit code 1.
 */
public class Main {

	static final String[] TABLES = { "Accounts", "BankClosingDetails", "BankTransactions", "CCClosingDetails",
		"CCTransactions", "InvBalances", "InvOpenOrders", "InvPositions", "InvTransactions", "LoanClosingDetails",
		"LoanTransactions" };

	public static void main(String[] args) {
		if (args.length < 2) {
			System.err.println("Usage: java TorraRex.Main \"<connection string>\" <Table|operation> [name=value ...]");
			System.exit(2);
		}
		FeedOutput out = null;
		try {
			ScriptCatalog catalog = ScriptCatalog.forOfx();
			List<TableInfo> tables = new ArrayList<TableInfo>();
			for (String table : TABLES) {
				tables.add(TableInfo.fromScript(table, catalog.getScript(table + ".RSD")));
			}
			String script = catalog.getScript(args[1] + ".RSD");
			out = new FeedOutput(inputsOf(args), script == null ? null : TableInfo.fromScript(args[1], script),
				tables, System.out);
			run(args, OperationRegistry.standard(), out);
			out.flush();
		} catch (Exception e) {
			try {
				if (out != null) {
					out.writeError(e);
					out.flush();
				}
			} catch (Exception ignored) {
				// the error goes to standard error below
			}
			System.err.println("Error: " + e.getMessage());
			System.exit(1);
		}
	}

	static DataItem inputsOf(String[] args) throws ArgumentException {
		DataItem inputs = new DataItem();
		for (int i = 2; i < args.length; i++) {
			int equals = args[i].indexOf('=');
			if (equals <= 0) {
				throw new ArgumentException("Main", "An argument must be name=value: [" + args[i] + "].");
			}
			inputs.add(args[i].substring(0, equals), args[i].substring(equals + 1));
		}
		return inputs;
	}

	static void run(String[] args, OperationRegistry operations, ItemListener rows) throws Exception {
		LanguageService language = new LanguageService();
		DataItem connection = language.getParameters("_connection");
		ConnectionStringParser parser = new ConnectionStringParser(args[0]);
		for (ConnectionStringPair pair = parser.nextPair(); pair != null; pair = parser.nextPair()) {
			connection.add(pair.key, pair.value == null ? "" : pair.value);
		}
		DataItem inputs = inputsOf(args);
		language.getParameters("_query").copyFrom(inputs);
		RequestContext context = new RequestContext(inputs, rows, language, operations,
			Paths.get("").toAbsolutePath());
		String script = ScriptCatalog.forOfx().getScript(args[1] + ".RSD");
		if (script != null) {
			ScriptInterpreter.run(script, context);
			return;
		}
		ProcedureInfo operation = operations.create(args[1]);
		if (operation == null) {
			throw new ArgumentException("Main", "No table or operation is named [" + args[1] + "].");
		}
		context.execute(operation, inputs, null);
	}
}
