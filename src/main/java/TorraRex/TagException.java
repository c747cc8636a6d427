package TorraRex;

/** An error raised by a script tag: its code (such as "rsb:null"), message and the script's trace. */
class TagException extends OfxException2 {

	private static final long serialVersionUID = 1L;

	private final String trace;

	TagException(String code, String message, String trace) {
		super(code, message);
		this.trace = trace;
	}

	String getCode() {
		return getSource();
	}

	String getTrace() {
		return trace;
	}
}
