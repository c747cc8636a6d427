package TorraRex;

import java.util.List;

/** Resolves the names that script values may use, in the items of a run. */
abstract class ExpressionResolver {

	public abstract List<String> getNames();

	public abstract String resolve(String name, ItemSet context) throws OfxException2;
}
