package TorraRex;

import java.util.List;

/**
 * Resolves the names of a run's reserved items ("_query.limit", "_connection.ofxuser") to their
 * values; an attribute that the item lacks is "".
 */
class DefaultExpressionResolver {

	private static final List<String> NAMES = List.of("_connection", "_query");

	List<String> getNames() {
		return NAMES;
	}

	String resolve(String name, ItemSet context) throws OfxException2 {
		int dot = name.indexOf('.');
		String item = dot < 0 ? name : name.substring(0, dot);
		if (dot < 0 || !NAMES.contains(item.toLowerCase())) {
			throw new OfxException2("resolve", "The name [" + name + "] is not item.attr of a reserved item " + NAMES + ".");
		}
		String value = context.getReservedItem(item).get(name.substring(dot + 1));
		return value == null ? "" : value;
	}
}
