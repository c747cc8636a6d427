package TorraRex;

/**
 * The contract of an operation: its info (the rsb:info text with its inputs, their defaults and
 * whether they are required, and its outputs) and its run against a request's context.
 */
interface ProcedureInfo {

	String describe();

	void execute(RequestContext context) throws OfxException2;
}
