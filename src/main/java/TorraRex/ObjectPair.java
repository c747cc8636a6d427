package TorraRex;

public class ObjectPair extends ValuePair
{
	/**
	 * Constructor for ObjectPair.
	 * @param aName
	 * @param aValue
	 */
	public ObjectPair(Object aName, Object aValue)
	{
		super(aName, aValue);
	}
}
