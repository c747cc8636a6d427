package TorraRex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiConsumer;

/** Hands each named event (such as "log"), with its values and its source, to the listeners of that name. */
class EventDispatcher {

	private final Map<String, List<BiConsumer<PropertyMap, Object>>> listeners =
		new TreeMap<String, List<BiConsumer<PropertyMap, Object>>>(String.CASE_INSENSITIVE_ORDER);

	void addListener(String event, BiConsumer<PropertyMap, Object> listener) {
		listeners.computeIfAbsent(event, e -> new ArrayList<BiConsumer<PropertyMap, Object>>()).add(listener);
	}

	void dispatch(String event, PropertyMap values, Object source) {
		for (BiConsumer<PropertyMap, Object> listener : listeners.getOrDefault(event, List.of())) {
			listener.accept(values, source);
		}
	}
}
