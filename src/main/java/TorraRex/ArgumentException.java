package TorraRex;

import java.text.MessageFormat;

/** A wrong argument: a connection string, or a function's parameters. */
class ArgumentException extends CatalogException {

	private static final long serialVersionUID = 1L;

	ArgumentException(String source, String detail) {
		super(source, detail);
	}

	/** The exception of source, its message made of the format with its {0}, {1}... replaced by the arguments. */
	static ArgumentException create(String source, String format, Object... arguments) {
		return new ArgumentException(source, MessageFormat.format(format, arguments));
	}
}
