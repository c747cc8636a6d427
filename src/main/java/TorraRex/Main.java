package TorraRex;

import java.nio.file.Paths;

/**
 * The start: java TorraRex.Main "connection string" Table|operation [name=value ...]
 * The connection string's settings become the "_connection" parameters; each name=value becomes an
 * input and a "_query" value. A table runs its GET script, an operation runs by itself; each row is
 * printed as its column=value pairs, one row a line. Errors go to standard error, with exit code 1.
 */
public class Main {

	public static void main(String[] args) {
		if (args.length < 2) {
			System.err.println("Usage: java TorraRex.Main \"<connection string>\" <Table|operation> [name=value ...]");
			System.exit(2);
		}
		try {
			run(args, OperationRegistry.standard(), row -> System.out.println(format(row)));
		} catch (Exception e) {
			System.err.println("Error: " + e.getMessage());
			System.exit(1);
		}
	}

	static void run(String[] args, OperationRegistry operations, ItemListener rows) throws Exception {
		LanguageService language = new LanguageService();
		DataItem connection = language.getParameters("_connection");
		ConnectionStringParser parser = new ConnectionStringParser(args[0]);
		for (ConnectionStringPair pair = parser.nextPair(); pair != null; pair = parser.nextPair()) {
			connection.add(pair.key, pair.value == null ? "" : pair.value);
		}
		DataItem query = language.getParameters("_query");
		DataItem inputs = new DataItem();
		for (int i = 2; i < args.length; i++) {
			int equals = args[i].indexOf('=');
			if (equals <= 0) {
				throw new ArgumentException("Main", "An argument must be name=value: [" + args[i] + "].");
			}
			inputs.add(args[i].substring(0, equals), args[i].substring(equals + 1));
			query.add(args[i].substring(0, equals), args[i].substring(equals + 1));
		}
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

	static String format(DataItem row) {
		StringBuilder line = new StringBuilder();
		for (String name : row.names()) {
			line.append(line.length() == 0 ? "" : ", ").append(name).append('=')
				.append(StringUtils.valueOrDefault(row.get(name), ""));
		}
		return line.toString();
	}
}
