/*
 * Implements the two-argument ATN2 function. It parses the first argument as y and the second as
 * x, then returns Math.atan2(y, x) as a decimal string. describe supplies the XML metadata for its
 * inputs and output.
 */
package TorraRex;

public class Atan2Function 
	extends FunctionBase 
	implements FunctionExecutor
	{
	@Override
	public String evaluate(String[] params) throws OfxException2
		{
		if (params.length != 2) 
			throw ArgumentException.create("ATN2", "Two parameters are required.");
		
		double y = 0.0;
		double x = 0.0;
		// A one-element out-parameter shared by both parses; y is copied out of it before the
		// second parse overwrites it.
		double[] res = new double[1];
		
		if (!NumberChecks.tryParse(params[0], res))
			NumberChecks.rejectNonNumeric("ATN2", params[0]);
		y = res[0];
		
		if (!NumberChecks.tryParse(params[1], res))
			NumberChecks.rejectNonNumeric("ATN2", params[1]);
		x = res[0];
	
		// The result lies in -π..π because atan2 uses both signs to pick the quadrant; e.g. y=1,
		// x=-1 gives 2.356194490192345 (3π/4).
		Double atan2 = new Double(java.lang.Math.atan2(y, x));
		
		return atan2.toString();
		}
	
	
	public java.lang.String describe()
		{
  		String xml = "<rsb:info title='ATN2 ( float_expression1 , float_expression2 )' " +
  			"desc='Returns the angle in radians between the positive x-axis and the ray from " +
  			"the origin to the point (y, x) where x and y are the values of the two specified " +
  			"float expressions.'>" +
			"<ns prefix=SqlMath        name=http://www.vendor.example/formatters/string />" +
  			"<input name='float_expression1' desc='The float expression that is the y-coordinate.' required='true' />" +
  			"<input name='float_expression2' desc='The float expression that is the x-coordinate.' required='true' />" +
  			"<output desc='The angle in radians between the two coordinates.' xs:type='double'/>" +
  			"</rsb:info>";
  		return xml;
  		}
	
	}
