package TorraRex;

/*package*/ abstract class BinaryValue extends DataValue{

	protected byte[] data = new byte[0];

	public void setData(byte[] newValue) throws ValueException {
		data = (byte[])newValue.clone();
	}
}
