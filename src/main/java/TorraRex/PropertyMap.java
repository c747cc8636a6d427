package TorraRex;

import java.util.LinkedHashMap;

/** Named string values, in the order they were put. */
class PropertyMap extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 1L;
}
