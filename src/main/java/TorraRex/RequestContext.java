package TorraRex;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The context of a script or operation run: its inputs, the output row it builds and where its
 * rows go, its services ("language.service"), the operations it may call and the folder that file
 * paths are resolved against. An operation run through {@link #execute} gets a context of its own
 * for its inputs; it builds its rows in the same output row as the context that runs it.
 */
class RequestContext {

	// an <input ...> element of an operation's info, up to the next tag
	private static final Pattern INPUT = Pattern.compile("<input\\b([^<]*)");
	// the attributes that the info's inputs are read for; values quoted or not (the info is not strict XML)
	private static final Pattern ATTRIBUTE =
		Pattern.compile("\\b(name|default|required)\\s*=\\s*(?:'([^']*)'|\"([^\"]*)\"|([^\\s/>]+))");

	private final DataItem input;
	private final DataItem output;
	private final ItemListener rows;
	private final LanguageService language;
	private final OperationRegistry operations;
	private final Path folder;

	RequestContext(DataItem input, ItemListener rows, LanguageService language,
			OperationRegistry operations, Path folder) {
		this(input, new DataItem(), rows, language, operations, folder);
	}

	private RequestContext(DataItem input, DataItem output, ItemListener rows, LanguageService language,
			OperationRegistry operations, Path folder) {
		this.input = input;
		this.output = output;
		this.rows = rows;
		this.language = language;
		this.operations = operations;
		this.folder = folder;
	}

	/** The input's first value, or "" when the input is absent. */
	public String getInput(String name) {
		String value = input.get(name);
		return value == null ? "" : value;
	}

	public String getInputAt(String name, int index) {
		return input.values(name).get(index);
	}

	public int getInputCount(String name) {
		return input.count(name);
	}

	public DataItem getInputs() {
		return input;
	}

	public void setOutput(String name, String value) {
		output.set(name, value);
	}

	/** Hands the output row to the rows' listener and starts a new row. */
	public void pushRow() throws OfxException2 {
		rows.fillId(output);
		output.clear();
	}

	/** Hands a finished item to the rows' listener, past the output row. */
	void push(DataItem item) throws OfxException2 {
		rows.fillId(item);
	}

	public DataItem createItem() {
		return new DataItem();
	}

	/** The path resolved against the working folder. */
	public String resolvePath(String path) {
		return folder.resolve(path).toString();
	}

	public Object getService(String name) {
		return "language.service".equals(name) ? language : null;
	}

	OperationRegistry getOperations() {
		return operations;
	}

	/**
	 * Runs the operation on params: the defaults of its info's inputs fill the params that are empty,
	 * and a required input still empty is an error naming it. The rows that the operation pushes go to
	 * the listener, or without one, to this context's rows.
	 */
	public void execute(ProcedureInfo operation, DataItem params, ItemListener listener) throws OfxException2 {
		Matcher inputs = INPUT.matcher(operation.describe());
		while (inputs.find()) {
			String name = null, fallback = null;
			boolean required = false;
			Matcher attributes = ATTRIBUTE.matcher(inputs.group(1));
			while (attributes.find()) {
				String value = attributes.group(2) != null ? attributes.group(2)
					: attributes.group(3) != null ? attributes.group(3) : attributes.group(4);
				if (attributes.group(1).equals("name") && name == null) {
					name = value;
				} else if (attributes.group(1).equals("default") && fallback == null) {
					fallback = value;
				} else if (attributes.group(1).equals("required")) {
					required = value.equalsIgnoreCase("true");
				}
			}
			if (name == null || name.equals("*") || !StringUtils.isEmpty(params.get(name))) {
				continue;
			}
			if (fallback != null) {
				params.set(name, fallback);
			} else if (required) {
				throw new OfxException2("execute", "The required input [" + name + "] is missing.");
			}
		}
		operation.execute(new RequestContext(params, output, listener == null ? rows : listener,
			language, operations, folder));
	}
}
