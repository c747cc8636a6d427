package TorraRex;

/**
 * A pair of objects: a name and a value.
 */
class ValuePair
{
	private final Object name;
	private final Object value;

	ValuePair(Object aName, Object aValue)
	{
		name = aName;
		value = aValue;
	}

	public Object getName()
	{
		return name;
	}

	public Object getValue()
	{
		return value;
	}
}
