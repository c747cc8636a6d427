package TorraRex;

/** A computed field: its name, header, value type and size, and its value from a source and a path. */
abstract class ValueFunction {

	final String fieldName;
	final String header;
	final int valueType;
	final int size;

	ValueFunction(String fieldName, String header, int valueType, int size) {
		this.fieldName = fieldName;
		this.header = header;
		this.valueType = valueType;
		this.size = size;
	}

	public abstract String resolveValue(ValueSource data, ValuePath path, String[] parameters, String[] schema)
		throws OfxException2;

	public abstract boolean isCaseSensitive();

	public abstract boolean isRepeatable();
}
