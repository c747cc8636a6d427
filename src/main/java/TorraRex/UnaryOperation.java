package TorraRex;

/**
 * An implementation of a simple unary operation. This class represents an
 * expression involving a single operand and an operator. It can result in an
 * error condition if the operand is, for example, a string value.
 */
class UnaryOperation extends ArithmeticExpression {
	private int operator;
	private ArithmeticExpression operand;

	public UnaryOperation(int operator, ArithmeticExpression operand, int precedence) {
		super(precedence);
		this.operator = operator;
		this.operand = operand;
	}

	@Override
	protected Object evaluate(String[] variables) throws EvaluationException {
		Object value = operand.evaluate(variables);
		if (isNumeric(value)) {
			double dValue = toDouble(value);
			switch (operator) {
			case 11: // negation
				return 0 - dValue;
			case 12: // logical not
				return (dValue > 0 ? 0 : 1);
			case 13: // bitwise not
				return (~(int) dValue);
			}
		}
		return "#Error!";
	}
}
