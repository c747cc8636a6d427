/*
 * An OfxException2 made from a message alone, passing null as the superclass's first argument.
 */
package TorraRex;

public class OperationException extends OfxException2 {

	private static final long serialVersionUID = 1L;

	public OperationException(String message) {
		super(null, message);
	}
}
