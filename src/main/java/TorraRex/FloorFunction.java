package TorraRex;

public class FloorFunction extends FunctionBase
	implements FunctionExecutor 
{
	public String describe() 
	{
		return "<rsb:info title='FLOOR ( numeric_expression )' desc='Returns the largest integer less than or equal to the numeric expression.'><ns prefix=SqlMath        name=http://www.rssbus.com/formatters/string /><input name='numeric_expression' desc='The expression of an indeterminate numeric data type except for the bit data type.' required='true' /><output desc='The largest integer less than or equal to the specified number.' xs:type='int'/></rsb:info>";
	}

	@Override
	public String evaluate(String[] params) throws OfxException2 
	{
		// Exactly one argument is required. Anything else raises ArgumentException.
		if (params.length != 1) {
			throw ArgumentException.create("FLOOR",
					"You must set one parameter.", new Object[0]);
		}

		// Parse input as a double.
		double[] value = new double[1];
		// tryParse writes into value[0]. On failure rejectNonNumeric gets the raw text. Math.floor
		// rounds toward negative infinity, so -2.5 gives -3 and 2.5 gives 2.
		if (!NumberChecks.tryParse(params[0], value)) 
		{
			NumberChecks.rejectNonNumeric("FLOOR", params[0]);
		}
		
		// Floor it.
		return "" + StringUtils.formatDouble(Math.floor(value[0]));
	}
}
