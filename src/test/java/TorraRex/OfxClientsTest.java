package TorraRex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class OfxClientsTest {

	// A transaction that the FI marks as an error ends the exchange; the listener hears the FI's error text.
	@Test
	void errorStatusReachesListenerAndCaller() {
		List<String> heard = new ArrayList<>();
		DataSession session = new DataSession();
		session.setListener(new ProcedureBase() {
			public void onError(int code, String text) {
				heard.add(code + " " + text);
			}
		});
		OfxException e = assertThrows(OfxException.class, () -> session.loadResponse(TablesTest.FILES + "error.ofx"));
		assertEquals(2003, e.getCode());
		assertEquals(List.of("2003 Account not found"), heard);
	}
}
