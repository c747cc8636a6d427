package TorraRex;

import java.util.Map;
import java.util.TreeMap;

/**
 * The items of a script run: the current item (the script's input, or inside an rsb:call the item
 * the call gives out), the items named by rsb:call out=..., and the reserved items ("_query",
 * "_connection") that the language service holds.
 */
class ItemSet {

	private final Map<String, DataItem> items = new TreeMap<String, DataItem>(String.CASE_INSENSITIVE_ORDER);
	private final LanguageService language;
	private DataItem current;

	ItemSet(DataItem current, LanguageService language) {
		this.current = current;
		this.language = language;
	}

	public DataItem currentItem() {
		return current;
	}

	void setCurrentItem(DataItem item) {
		current = item;
	}

	/** The item of that name, or the reserved one for a name starting with "_", or null. */
	public DataItem getItem(String name) {
		return items.containsKey(name) || !name.startsWith("_") ? items.get(name) : getReservedItem(name);
	}

	void setItem(String name, DataItem item) {
		items.put(name, item);
	}

	public DataItem getReservedItem(String name) {
		return language.getParameters(name);
	}
}
