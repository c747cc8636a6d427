package TorraRex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The JSON store of a response holder: the parsed value (objects as maps, arrays as lists, the rest as text) and
 * a selected value. A path is a list of member names separated by '/', each with an optional 1-based array index
 * ("items[2]"); it starts at the top value when it begins with '/', else at the selected value.
 */
class JsonStore {

	private static final Object MISSING = new Object();

	private Object root = MISSING;
	private Object selected = MISSING;
	private String selectedPath = "";
	private boolean buffered;

	// parser state
	private String text;
	private int pos;

	JsonStore(ClientBase owner, Object context) {
		// unlike the XML store, it reads nothing from its owner or the context
	}

	void release() {
		clear();
		text = null;
	}

	void clear() {
		root = MISSING;
		selected = MISSING;
		selectedPath = "";
	}

	void load(byte[] data) {
		text = new String(data, StandardCharsets.UTF_8);
		pos = 0;
		root = value();
		skipSpace();
		if (pos < text.length()) {
			throw error("unexpected " + text.charAt(pos));
		}
		selected = root;
	}

	/** When buffered, texts keep their surrounding white space. */
	void setBuffered(boolean buffered) {
		this.buffered = buffered;
	}

	private OfxResponseException error(String what) {
		return new OfxResponseException(4002, "Invalid JSON content at " + pos + ": " + what);
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private boolean next(char c) {
		skipSpace();
		if (pos < text.length() && text.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private void expect(char c) {
		if (!next(c)) {
			throw error("'" + c + "' expected");
		}
	}

	private Object value() {
		skipSpace();
		if (next('{')) {
			Map<String, Object> map = new LinkedHashMap<>();
			if (!next('}')) {
				do {
					skipSpace();
					String name = string();
					expect(':');
					map.put(name, value());
				} while (next(','));
				expect('}');
			}
			return map;
		}
		if (next('[')) {
			List<Object> list = new ArrayList<>();
			if (!next(']')) {
				do {
					list.add(value());
				} while (next(','));
				expect(']');
			}
			return list;
		}
		if (pos < text.length() && text.charAt(pos) == '"') {
			return string();
		}
		int start = pos;
		while (pos < text.length() && "{}[],:\" \t\r\n".indexOf(text.charAt(pos)) < 0) {
			pos++;
		}
		String literal = text.substring(start, pos);
		if (literal.isEmpty()) {
			throw error("value expected");
		}
		return literal.equals("null") ? "" : literal;
	}

	private String string() {
		if (pos >= text.length() || text.charAt(pos) != '"') {
			throw error("string expected");
		}
		StringBuilder sb = new StringBuilder();
		for (pos++; pos < text.length(); pos++) {
			char c = text.charAt(pos);
			if (c == '"') {
				pos++;
				return sb.toString();
			}
			if (c == '\\' && ++pos < text.length()) {
				c = text.charAt(pos);
				int i = "bfnrt".indexOf(c);
				if (i >= 0) {
					c = "\b\f\n\r\t".charAt(i);
				} else if (c == 'u' && pos + 4 < text.length()) {
					c = (char) Integer.parseInt(text.substring(pos + 1, pos + 5), 16);
					pos += 4;
				}
			}
			sb.append(c);
		}
		throw error("unterminated string");
	}

	private Object find(String path) {
		Object node = path.startsWith("/") ? root : selected;
		for (String step : path.split("/")) {
			if (step.isEmpty()) {
				continue;
			}
			int index = 0;
			int bracket = step.indexOf('[');
			if (bracket >= 0 && step.endsWith("]")) {
				index = Integer.parseInt(step.substring(bracket + 1, step.length() - 1).trim());
				step = step.substring(0, bracket);
			}
			if (!step.isEmpty()) {
				node = node instanceof Map && ((Map) node).containsKey(step) ? ((Map) node).get(step) : MISSING;
			}
			if (index > 0) {
				node = node instanceof List && index <= ((List) node).size() ? ((List) node).get(index - 1) : MISSING;
			}
		}
		return node;
	}

	private String text(Object value) {
		if (!(value instanceof String)) {
			return "";
		}
		return buffered ? (String) value : ((String) value).trim();
	}

	/** The text of the field at the path, or "". */
	String getField(String path) {
		return text(find(path));
	}

	/** Whether a field (a value that is neither an object nor an array) stands at the path. */
	boolean hasField(String path) {
		return find(path) instanceof String;
	}

	/** Selects the value at the path. */
	void selectPath(String path) throws OfxResponseException {
		Object value = find(path);
		if (value == MISSING) {
			throw new OfxResponseException(4003, "No value at " + path);
		}
		selected = value;
		selectedPath = path.startsWith("/") ? path : selectedPath + "/" + path;
	}

	/** Whether the selected value is a non-empty object or array. */
	boolean hasMore() {
		return selected instanceof Map ? !((Map) selected).isEmpty()
				: selected instanceof List && !((List) selected).isEmpty();
	}

	/** The members of the selected object, or the elements of the selected array. */
	Vector<JsonEntry> getEntries() {
		Vector<JsonEntry> entries = new Vector<>();
		if (selected instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) selected).entrySet()) {
				entries.add(new JsonEntry(e.getKey(), text(e.getValue())));
			}
		} else if (selected instanceof List) {
			for (Object o : (List) selected) {
				entries.add(new JsonEntry(getStringResult(), text(o)));
			}
		}
		return entries;
	}

	/** The name of the selected value (its last path step). */
	String getStringResult() {
		String name = selectedPath.substring(selectedPath.lastIndexOf('/') + 1);
		return name.indexOf('[') >= 0 ? name.substring(0, name.indexOf('[')) : name;
	}

	/** The message of the first status object in the selected value. */
	String getErrorText() {
		return statusField("message");
	}

	/** The code of the first status object in the selected value. */
	String getStatus() {
		return statusField("code");
	}

	private String statusField(String name) {
		Object status = findStatus(selected);
		if (status instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) status).entrySet()) {
				if (e.getKey().equalsIgnoreCase(name)) {
					return text(e.getValue());
				}
			}
		}
		return "";
	}

	private static Object findStatus(Object value) {
		if (value instanceof Map) {
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
				if (e.getKey().equalsIgnoreCase("status") && e.getValue() instanceof Map) {
					return e.getValue();
				}
			}
			value = new ArrayList<>(((Map) value).values());
		}
		if (value instanceof List) {
			for (Object o : (List) value) {
				Object found = findStatus(o);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The path of the selected value. */
	String getSource() {
		return selectedPath;
	}

	/** The text of the selected value ("" for an object or an array). */
	String getErrorMessage() {
		return text(selected);
	}
}
