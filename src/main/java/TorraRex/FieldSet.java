package TorraRex;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named values of a row or of a request's inputs, in the order in which they were set.
 */
public class FieldSet {

	private final Map<String, String> fields = new LinkedHashMap<String, String>();

	/** A new set holding the fields of values; see {@link #copyFrom}. */
	public static FieldSet copy(FieldSet values, boolean overwrite) {
		FieldSet copy = new FieldSet();
		copy.copyFrom(values, overwrite);
		return copy;
	}

	public void set(String name, String value) {
		fields.put(name, value);
	}

	/** The value of the name, or null; matched with or without regard to case. */
	public String getValue(String name, boolean caseSensitive) {
		if (caseSensitive || fields.containsKey(name)) {
			return fields.get(name);
		}
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (field.getKey().equalsIgnoreCase(name)) {
				return field.getValue();
			}
		}
		return null;
	}

	public void remove(String name) {
		fields.remove(name);
	}

	/** Copies the fields of values; a field already set here is replaced only when overwrite is true. */
	public void copyFrom(FieldSet values, boolean overwrite) {
		for (Map.Entry<String, String> field : values.fields.entrySet()) {
			if (overwrite || !fields.containsKey(field.getKey())) {
				fields.put(field.getKey(), field.getValue());
			}
		}
	}

	public Collection<String> names() {
		return Collections.unmodifiableCollection(fields.keySet());
	}
}
