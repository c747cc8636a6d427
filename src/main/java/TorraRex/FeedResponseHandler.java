/*
 * Sends each result row to the RowWriter given at construction or, when none is given, to a
 * FeedFormatter chosen from the request's format option. It can also record a copy of every row.
 * The formatter is created and begun lazily on the first call to writeRecord, flush or writeError,
 * guarded by the initialized flag, and only flush ends it. A format that names no built-in or
 * custom formatter falls back to rss, and the lookup error is written into the output at flush.
 */
package TorraRex;

import java.util.Vector;

/**
 * Writes result rows to a row writer or a feed formatter,
 * optionally keeping a copy of each row.
 */
public class FeedResponseHandler implements ResponseWriter {

	/**
	 * Creates a handler for the given writer.
	 */
	public FeedResponseHandler(RowWriter writer) {
		// A null writer makes the handler pick a formatter from the context instead.
		this.writer = writer;
	}

	/**
	 * Enables recording collection.
	 */
	public void setRecording(boolean enabled) {
		// Enabling again replaces the list with an empty one, and passing false leaves the current
		// list in place.
		if (enabled) {
			this.records = new Vector();
		}
	}

	/**
	 * Gets recorded rows.
	 */
	public Vector getRecords() {
		return this.records;
	}

	/**
	 * Writes a record to the stream
	 */
	public void writeRecord(FeedContext context, FieldSet values) throws OfxException2 {

		if (this.initialized == false) {
			if (this.writer == null) {
				this.initFormatter(context);
			}

			// Build fields list.

			FieldSet inputs = context.getInputFields();
			// initialized is set only once a formatter exists, so with a writer the _opname lookup
			// and prepare repeat for every row.
			String lastOpname = inputs.getValue("_opname", false);

			if (lastOpname != null) {
				this.operation = context.options.operations.get(lastOpname);
			}

			if (this.operation != null) {
				this.operation.prepare(inputs);
			}

			if (this.formatter != null) {
				// initialized is set before begin, so an exception thrown from begin does not
				// cause begin to run again on the next row.
				this.initialized = true;
				this.formatter.begin(context);
			}
		}

		FieldSet rawRows = null;

		// With detachValues, a copy is taken before the * entry is removed from the original;
		// recorded and written rows use the copy, while the formatter gets the values without *.
		if (context.options.detachValues) {
			rawRows = FieldSet.copy(values, false);
			values.remove("*");
		}

		if (this.records != null) {
			// Without detaching, a Row is recorded around a new FieldSet filled from values; with
			// detaching, the copy is recorded unwrapped, so entries are Row or FieldSet depending
			// on detachValues.
			if (rawRows == null) {
				FieldSet bundle = new FieldSet();
				bundle.copyFrom(values, false);

				Row row = new Row(bundle);
				records.add(row);
			}
			else {
				records.add(rawRows);
			}
		}

		// A writer takes priority, and the formatter is used only when no writer was given.
		if (this.writer != null) {
			Row row = null;

			if (rawRows == null) {
				row = new Row(values);
			}
			else {
				row = new Row(rawRows);
			}

			this.writer.write(row);
		}
		else if (this.formatter != null) {
			this.formatter.writeRow(context, values);
		}
	}

	/**
	 * Ends the stream for output.
	 */
	public void flush(FeedContext context) throws OfxException2 {
		// If no row was ever written, begin runs here, so begin and end are both called even for
		// an empty result.
		if (this.initialized == false) {
			if (this.writer == null) {
				this.initFormatter(context);
			}

			if (this.formatter != null) {
				this.initialized = true;
				this.formatter.begin(context);
			}
		}

		// An error from the formatter lookup is reported here, just before end, through
		// writeError.
		if ((this.formatError != null) && (this.formatter != null)) {
			this.writeError(context, this.formatError);
		}

		if (this.formatter != null) {
			this.formatter.end(context);
		}
	}

	/**
	 * Selects the right output formatter.
	 */
	private void initFormatter(FeedContext aux) throws OfxException2 {

		// Only the call that finds no formatter and a non-null output selects one.
		if ((this.formatter == null) && (aux.output != null)) {

			String format = aux.options.format;

			if ((format != null) && (format.equals("") == false)) {
				if (format.equals("html")) {
					this.formatter = new HtmlFormatter();
				}
				else if (format.equals("json")) {
					this.formatter = new JsonFormatter();
				}
				else if (format.equals("jsonp")) {
					this.formatter = new JsonpFormatter();
				}
				else if (format.equals("atom")) {
					this.formatter = new AtomFormatter();
				}
				else if (format.equals("rss")) {
					this.formatter = new RssFormatter();
				}
				else if (format.equals("iqy")) {
					// Several formats share PassThroughFormatter.
					this.formatter = new PassThroughFormatter();
				}
				else if (format.equals("infoxml")) {
					this.formatter = new PassThroughFormatter();
				}
				else if (format.equals("raw_response_bytes")) {
					this.formatter = new PassThroughFormatter();
				}
				else if (format.equals("console")) {
					this.formatter = new ConsoleFormatter();
				}
				else if (format.equals("dsmetadata")) {
					this.formatter = new MetadataFormatter();
				}
				else if (format.equals("wsdl")) {
					this.formatter = new PassThroughFormatter();
				}
				else if (format.equals("googlegadgetinfo")) {
					this.formatter = new PassThroughFormatter();
				}
				else if ((format.equals("csv") || format.equals("tsv"))) {
					this.formatter = new CsvFormatter();
				}
				else if (format.equals("soap")) {
					this.formatter = new SoapFormatter();
				}
				else if (format.equals("odata")) {
					this.formatter = new ODataFormatter();
				}
				else if (format.equals("odata_json")) {
					this.formatter = new ODataJsonFormatter();
				}
				else if (format.equals("dsdefault")) {
					this.formatter = new DefaultFormatter();
				}
				else if (format.equals("dsdefault_json")) {
					this.formatter = new DefaultJsonFormatter();
				}
				else if (format.equals("odata_action")) {
					this.formatter = new ODataActionFormatter();
				}
				else if (format.equals("odata_action_json")) {
					this.formatter = new ODataActionJsonFormatter();
				}
				else if (format.equals("phone")) {
					this.formatter = new PhoneFormatter();
				}
				else if ((format.equals("phoneinfo") || format.equals("null"))) {
					this.formatter = new PassThroughFormatter();
				}
				else { // Look for a custom formatter

					FormatterProvider provider = null;

					try {
						provider = aux.findFormatter(format);
					}
					catch (Exception ignore) {
						// Treated as not found.
					}

					if (provider != null) {
						this.formatter = new CustomFormatter(provider);
					}
					else {
						// The error is kept for flush instead of thrown, and the rss fallback
						// below then applies.
						this.formatError = new OfxException2("format", "Feed formatter " + format + " could not be found. Using rss to report error.");
					}
				}
			}

			// Must have formatter. Default to rss.

			if (this.formatter == null) {
				// The format option is rewritten to rss, so later code sees the format actually
				// used; this also covers an empty or null format.
				this.formatter = new RssFormatter();
				aux.options.format = "rss";
			}

			// PathUtils.prepare runs only on the call that creates the formatter.
			PathUtils.prepare(aux);
		}
	}

	/**
	 * Writes an error.
	 */
	public void writeError(FeedContext context, OfxException2 err) throws OfxException2 {

		if (this.initialized == false) {
			if (this.writer == null) {
				this.initFormatter(context);
			}

			if (this.formatter != null) {
				this.initialized = true;
				this.formatter.begin(context);
			}
		}

		if (this.formatter != null) {
			this.formatter.writeError(context, err);
		}
		else {
			// Without a formatter, as when a writer is used, the error is thrown to the caller
			// instead of written.
			throw err;
		}
	}

	/**
	 * Writer.
	 */
	private RowWriter writer = null;

	/**
	 * Initialized?
	 */
	private boolean initialized = false;

	/**
	 * Collected rows, when recording is on.
	 */
	private Vector records = null;

	/**
	 * Formatter to use for this request.
	 */
	private FeedFormatter formatter = null;

	/**
	 * Error raised while selecting the formatter.
	 */
	private OfxException2 formatError = null;

	/**
	 * Currently executing operation.
	 */
	private Operation operation = null;
}
