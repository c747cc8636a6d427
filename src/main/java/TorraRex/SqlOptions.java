package TorraRex;

/** A query processor's options: the processors that may run a query in its place, in order. */
class SqlOptions {

	private final ProcessorList processors = new ProcessorList();

	ProcessorList getProcessorList() {
		return processors;
	}
}
