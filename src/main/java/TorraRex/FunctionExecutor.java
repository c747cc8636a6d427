package TorraRex;

/** A script function or formatter: its info, an rsb:info element whose title shows how scripts call it. */
interface FunctionExecutor {

	String describe();
}
