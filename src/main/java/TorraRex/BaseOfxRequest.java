package TorraRex;

/**
 * An OFX client created without a listener or handle.
 */
abstract class BaseOfxRequest extends OfxMessageHandler {

	protected BaseOfxRequest() {
		super(null, null);
	}
}
