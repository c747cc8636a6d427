package TorraRex;

/** An error in evaluating an arithmetic expression. */
class EvaluationException extends OfxException2 {

	private static final long serialVersionUID = 1L;

	EvaluationException(String source, String detail) {
		super(source, detail);
	}
}
