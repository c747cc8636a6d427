package TorraRex;

/**
 * A formatter of script values, [attr | name(params)]: the attribute's value formatted with the
 * values of its parameters. Scripts find it by the name that its info's title shows.
 */
abstract class FormatterBase implements FunctionExecutor {

	public abstract String format(String value, String[] params) throws OfxException2;
}
