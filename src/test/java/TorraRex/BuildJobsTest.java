/*
 * Tests three small behaviours: a property editor's text round trip and its change events, how
 * AppException reads a code and message from plain and wrapped exceptions, and cloning of value
 * holders.
 */
package TorraRex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class BuildJobsTest {

	@Test
	void propertyEditorTextRoundTripAndEvents() {
		BasePropertyEditor editor = new BasePropertyEditor() {};
		List<Object> sources = new ArrayList<>();
		editor.addPropertyChangeListener(e -> sources.add(e.getSource()));
		editor.setAsText("abc");
		assertEquals("abc", editor.getAsText());
		assertEquals(List.of(editor), sources);
		// Once a non-text value is set, the test expects setAsText to refuse with
		// IllegalArgumentException.
		editor.setValue(42);
		assertThrows(IllegalArgumentException.class, () -> editor.setAsText("x"));
		// A read-only editor ignores setAsText, so its text stays empty.
		BasePropertyEditor readOnly = new BasePropertyEditor(true) {};
		readOnly.setAsText("ignored");
		assertEquals("", readOnly.getAsText());
	}

	@Test
	void messageAndCodeOfPlainAndWrapped() {
		AppException coded = new OfxException(280, "bad key");
		assertEquals(280, AppException.codeOf(coded));
		assertEquals("bad key", AppException.messageOf(coded));
		AppException wrapsCoded = new AppException(coded);
		assertEquals(280, AppException.codeOf(wrapsCoded));
		assertEquals("bad key", AppException.messageOf(wrapsCoded));
		// A wrapped exception without a code maps to 700 and gets "System error: " before its
		// message. A bare RuntimeException also maps to 700.
		AppException wrapsPlain = new AppException(new IllegalStateException("boom"));
		assertEquals(700, AppException.codeOf(wrapsPlain));
		assertEquals("System error: boom", AppException.messageOf(wrapsPlain));
		assertEquals(700, AppException.codeOf(new RuntimeException("x")));
	}

	@Test
	void cloneCopiesValues() throws Exception {
		StringTriple triple = new StringTriple("c", "l", "d");
		StringTriple copy = (StringTriple) triple.clone();
		assertNotSame(triple, copy);
		assertEquals("l", copy.getLabel());
		assertNotNull(new ResponseInfo().clone());
	}
}
