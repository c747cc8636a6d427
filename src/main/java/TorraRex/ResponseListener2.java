package TorraRex;

/**
 * Receives each OFX message as it arrives (its content, FITID, organization and FI id), flagging
 * skip[0] when it matches, and the status lines of the exchange.
 */
public interface ResponseListener2 {

	void acceptMessage(byte[] content, String fitid, String orgname, String fiid, boolean[] skip);

	void appendLine(String msg);
}
