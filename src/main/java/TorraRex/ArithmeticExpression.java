package TorraRex;

/**
 * A node of an arithmetic expression tree, evaluated against the values of its variables. Its
 * precedence tells how tightly its operator binds.
 */
abstract class ArithmeticExpression {

	private final int precedence;

	protected ArithmeticExpression(int precedence) {
		this.precedence = precedence;
	}

	protected abstract Object evaluate(String[] variables) throws EvaluationException;

	public int getPrecedence() {
		return precedence;
	}

	/** Whether the value is a number, or text that reads as one. */
	protected static boolean isNumeric(Object value) {
		if (value instanceof Number) {
			return true;
		}
		if (value == null) {
			return false;
		}
		try {
			Double.parseDouble(value.toString().trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** The value as a double; see {@link #isNumeric}. */
	protected static double toDouble(Object value) {
		return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
	}
}
