package TorraRex;

import java.util.ArrayList;
import java.util.Collections;

/** The names of query processors, in the order in which they are tried. */
class ProcessorList extends ArrayList<String> {

	private static final long serialVersionUID = 1L;

	void addAll(String[] names) {
		Collections.addAll(this, names);
	}
}
