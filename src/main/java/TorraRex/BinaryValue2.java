package TorraRex;

public class BinaryValue2 extends ValueBase {
	/**
	 * buffer to hold the data for this binary.
	 */
	protected byte[] data;

	/**
	 * Standard constructor.
	 */
	public BinaryValue2() {
		this("", "", "");
	}

	/**
	 * Construct this binary value using the given text string.
	 * 
	 * @param t
	 *            the text of the value.
	 */
	public BinaryValue2(String t) {
		this(t, "", "");
	}

	/**
	 * Construct this binary value using the given text string.
	 * 
	 * @param t
	 *            the text of the value.
	 * @param l
	 *            the label of the value.
	 * @param a
	 *            the attributes of the value.
	 */
	public BinaryValue2(String t, String l, String a) {
		super(t, l, a);
	}

	/**
	 * Get the text contents of this binary. The binary data itself is
	 * available through getData().
	 */
	public String getText() {
		return getTextValue();
	}

	/**
	 * Set the text contents of this binary.
	 * 
	 * @param t
	 *            the updated text for this binary value.
	 */
	public void setText(String t) {
		setTextValue(t);
	}

	/**
	 * Get the label of this value.
	 */
	public String getLabel() {
		return getLabelValue();
	}

	/**
	 * Set the label of this value.
	 * 
	 * @param l
	 *            the value's label.
	 * @see getLabel
	 */
	public void setLabel(String l) {
		setLabelValue(l);
	}

	/**
	 * Get the binary data of this value.
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * Set the data of this binary value, here represented as a byte array.
	 * 
	 * @param data
	 *            the contents of the binary.
	 */
	public void setData(byte[] data) {
		this.data = BinaryHelper.copy(data);
	}

	/**
	 * Returns a clone of this instance.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
