package TorraRex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An item of a request: named values, each name holding one value or more. Names are
 * case-insensitive ("OFXReadFile" = "ofxreadfile") and keep the spelling and order in which they
 * were first set.
 */
class DataItem {

	private final Map<String, String> names = new LinkedHashMap<String, String>();
	private final Map<String, List<String>> values = new HashMap<String, List<String>>();

	/** The first value of the name, or null when the item has none. */
	public String get(String name) {
		List<String> list = values.get(key(name));
		return (list == null || list.isEmpty()) ? null : list.get(0);
	}

	/** Makes value the only value of the name. */
	public void set(String name, String value) {
		values.remove(key(name));
		add(name, value);
	}

	/** Adds a value to those the name holds. */
	public void add(String name, String value) {
		String key = key(name);
		names.putIfAbsent(key, name);
		values.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
	}

	public List<String> values(String name) {
		List<String> list = values.get(key(name));
		return list == null ? Collections.<String>emptyList() : Collections.unmodifiableList(list);
	}

	public int count(String name) {
		return values(name).size();
	}

	/** The names that match the pattern, in any case: '*' stands for any text. */
	public String[] findNames(String pattern) {
		List<String> found = new ArrayList<String>();
		String regex = ("\\Q" + pattern + "\\E").replace("*", "\\E.*\\Q");
		for (String name : names.values()) {
			if (name.matches("(?i)" + regex)) {
				found.add(name);
			}
		}
		return found.toArray(new String[0]);
	}

	public Collection<String> names() {
		return Collections.unmodifiableCollection(names.values());
	}

	/** Sets every name of the other item to the other item's values. */
	public void copyFrom(DataItem other) {
		for (String name : other.names()) {
			values.remove(key(name));
			for (String value : other.values(name)) {
				add(name, value);
			}
		}
	}

	public void clear() {
		names.clear();
		values.clear();
	}

	private static String key(String name) {
		return name.toLowerCase(Locale.ROOT);
	}
}
