/*
 * A checked error that has only a message and passes a null source.
 */
package TorraRex;

public class ConnectorException extends OfxException2 {

	private static final long serialVersionUID = 1L;

	public ConnectorException(String message) {
		super(null, message);
	}
}
