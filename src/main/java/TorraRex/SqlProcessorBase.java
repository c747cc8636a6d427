package TorraRex;

/** Base of the processors that run a query against a source; its options are set up by subclasses. */
abstract class SqlProcessorBase {

	private final SqlOptions options;

	protected SqlProcessorBase(String sourceName, String sourceId) {
		options = new SqlOptions();
	}

	protected SqlOptions getOptions() {
		return options;
	}
}
