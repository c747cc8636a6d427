/*
 * SQL-style REVERSE function that returns its single argument with the characters in reverse
 * order.
 */
package TorraRex;

public class ReverseFunction extends FunctionBase
	implements FunctionExecutor
{
    public String describe()
    {
		return "<rsb:info title='REVERSE ( string_expression )' desc='Returns the reverse order of the string expression.'><ns prefix=SqlString         name=http://www.rssbus.com/formatters/string /><input name='string_expression' desc='The string.' required='true' /><output desc='The reversed string.'/></rsb:info>";
    }
	
    @Override
    public String evaluate(String[] params) throws OfxException2
    {
		//Validate the parameter count:
		if (params.length != 1)
		{
			throw ArgumentException.create("reverse", 
				"You must set one parameter.", new Object[0]);
		}

		// A null argument yields null. Otherwise StringBuffer.reverse turns "abc" into "cba" and
		// keeps surrogate pairs in their original order.
		if( params[0] == null )
		{
			return null;
		}

		// Return reversed.
		return new StringBuffer(params[0]).reverse().toString(); 
    }
}
