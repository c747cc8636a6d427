/*
 * Base for byte-backed values; setData stores a clone, so later edits to the caller's array don't
 * reach data.
 */
package TorraRex;

/*package*/ abstract class BinaryValue extends ValueBase{

	protected byte[] data = new byte[0];

	public void setData(byte[] newValue) throws ValueException {
		data = newValue.clone();
	}
}
