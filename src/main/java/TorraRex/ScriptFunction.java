package TorraRex;

/** A function that scripts call: its name, return type and how many arguments it takes. */
abstract class ScriptFunction {

	String name;
	String returnType;
	int minArgs;
	int maxArgs;

	ScriptFunction(String name) {
		this.name = name;
	}

	public abstract String call(ItemSet context, TagNode scope, String[] names, String[] values) throws OfxException2;
}
