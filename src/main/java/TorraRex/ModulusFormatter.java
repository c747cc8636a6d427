/*
 * Formatter that returns the attribute value modulo a parameter and describes its usage in a
 * markup block.
 */
package TorraRex;

public class ModulusFormatter extends FormatterBase implements FunctionExecutor {
	public String describe() {
		// Builds the usage markup and inserts this class's short name as the formatter name.
		StringBuffer desc = new StringBuffer();

		desc.append("<rsb:info title='[rss:attr | ");
		desc.append(StringUtils.shortName(this));
		desc.append("(value)]'");
		desc.append(" desc='Divides the modulus of the numeric attribute value by the specified parameter value.'>");

		desc.append("<ns prefix=Math             name=http://www.vendor.example/formatters/math />");

		desc.append("<input name='value' desc='The number to divide the attribute value by.' required='true' />");
		desc.append("<output desc='The modulus of the attribute value divided by the specified parameter.'/>");

		desc.append("</rsb:info>");

		return desc.toString();
	}

	@Override
	public String format(String value, String[] params) throws OfxException2 {

		// At least one parameter is required; any extra parameters are ignored.
		if(params.length < 1) {
			throw new OfxException2(StringUtils.shortName(this),"You must set one parameter.");
		}

		// Unparsable input is given 0.0 and 1.0 as fallbacks here. For value "10" and parameter
		// "3", 10 % 3 gives 1.0 before formatting; a divisor of 0 yields NaN under Java's double
		// remainder.
		double num1 = StringUtils.parseDouble(value,0.0);
		double num2 = StringUtils.parseDouble(params[0],1.0);

		return StringUtils.formatDouble(num1 % num2);
	}
}
