package TorraRex;

public class EntityRecord extends RecordBase {

	private String entityType = "";

	public EntityRecord() {
	}
	
	/**
	 * @param name Record Id
	 * @param rec Record object to initialize from
	 */
	public EntityRecord(String name, RecordData rec) {
		super(name, rec);
		//Extract Entity specific information			
		entityType = rec.getValue("EntityType");
	}
	
	/**
	 * @return EntityType element of the row set
	 */
	public String getEntityType() { return entityType; }
	

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
		
}
