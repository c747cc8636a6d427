package TorraRex;

/** A SQL function of scripts, such as FLOOR(x): its value for the values of its arguments. */
abstract class FunctionBase implements FunctionExecutor {

	public abstract String evaluate(String[] params) throws OfxException2;
}
