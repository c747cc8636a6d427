package TorraRex;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The "language.service" of a request: the named parameter items that scripts read as reserved
 * items, such as "_connection" (the connection string's settings) and "_query" (the query's values).
 */
class LanguageService {

	private final Map<String, DataItem> parameters = new HashMap<String, DataItem>();

	/** The parameter item of that name; an empty one is made on first use. */
	public DataItem getParameters(String name) {
		return parameters.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> new DataItem());
	}
}
