package TorraRex;

/**
 * A record with its Id.
 */
abstract class RecordBase implements Cloneable {

	private String name = "";

	RecordBase() {
	}

	/**
	 * @param name Record Id
	 * @param rec Record object to initialize from
	 */
	RecordBase(String name, RecordData rec) {
		this.name = name;
	}

	/**
	 * @return the record Id
	 */
	public String getName() { return name; }

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
