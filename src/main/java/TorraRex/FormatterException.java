/*
 * An OfxException2 that passes its source and detail straight to the parent.
 */
package TorraRex;

public class FormatterException extends OfxException2 {

	private static final long serialVersionUID = 1L;

	public FormatterException(String source, String detail) {
		super(source, detail);
	}
}
