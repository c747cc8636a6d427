package TorraRex;

/** An exception that is handled where it is thrown and never logged. */
class IgnoredException extends Exception {

	private static final long serialVersionUID = 1L;

	IgnoredException(String message) {
		super(message);
	}
}
