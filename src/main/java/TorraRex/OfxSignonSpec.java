/*
 * Holds a sign-on setting's prefix, default value, value type and required flag, starting out
 * empty and not required.
 */
package TorraRex;

class OfxSignonSpec
{
	String prefix;
	String defaultValue;
	ValueType valueType;
	boolean required;
	
	public OfxSignonSpec()
	{
		prefix = "";
		defaultValue = "";
		valueType = null;
		required = false;
	}
	
}
