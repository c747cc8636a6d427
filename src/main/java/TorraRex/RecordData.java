package TorraRex;

import java.util.HashMap;
import java.util.Map;

/**
 * The named values of one row, from which a record is initialized.
 */
public class RecordData {

	private final Map<String, String> values = new HashMap<>();

	public void setValue(String name, String value) {
		values.put(name, value);
	}

	/**
	 * @return the value of the named element, or null if it is absent
	 */
	public String getValue(String name) {
		return values.get(name);
	}
}
