/*
 * SQL UPPER function: describe returns its descriptor, and evaluate uppercases its single
 * argument.
 */
package TorraRex;

public class UpperFunction extends FunctionBase implements
		FunctionExecutor {

	public String describe() {
		return "<rsb:info title='UPPER ( character_expression )' desc='Returns the character expression "
				+ "with lowercase character data converted to uppercase.'>"
				+ "<ns prefix=SqlString"
				+ "         name=http://www.rssbus.com/formatters/string />"
				+ "<input name='character_expression' desc='The character expression.' required='true' />"
				+ "<output desc='The string in uppercase.'/></rsb:info>";
	}

	@Override
	public String evaluate(String[] args) throws CatalogException {
		// Exactly one argument is required; a null argument returns null instead of failing.
		if (args.length != 1) {
			throw ArgumentException.create("upper", "You must set one parameter.", new Object[0]);
		}
		if (args[0] == null) {
			return null;
		}
		// toUpperCase() uses the JVM default locale.
		return args[0].toUpperCase();
	}


}
