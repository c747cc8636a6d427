package TorraRex;

/**
 * The base of the table operations: holds the context of the request being run and answers the
 * OFX client's events by writing them to the operation's log file (inputs logfile and verbosity:
 * errors from verbosity 1, statuses from 2, the rest from 3).
 */
abstract class ProcedureBase implements OfxEventListener {

	protected RequestContext context;

	public void onAttribute(String attribute, int offset, String value) {
		log(3, "[Attribute] " + attribute + "=" + value);
	}

	public void onCode(int code) {
		log(3, "[Code] " + code);
	}

	public void onError(int code, String value) {
		log(1, "[Error " + code + "] " + value);
	}

	public void onStatus(int code, String value) {
		log(2, "[Status " + code + "] " + value);
	}

	public void onLength(int length) {
		log(3, "[Length] " + length);
	}

	public void onProgress(int type, long xacts, int bytes) {
		log(3, "[Progress] type " + type + ", " + xacts + " of " + bytes);
	}

	private void log(int level, String text) {
		String logFile = context == null ? "" : context.getInput("logfile");
		if (!StringUtils.isEmpty(logFile) && StringUtils.toInt(context.getInput("verbosity"), 0) >= level) {
			LogFactory.getLog(logFile).logMessage(level, text);
		}
	}
}
