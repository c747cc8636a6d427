/*
 * Runs the bill-pay and transfer clients end to end against a local FI server started as a
 * separate Java process, and checks MFA challenge parsing and the SGML-to-XML conversion without a
 * server. startFi picks a free port, launches the server with its data file, and waits for its
 * "listening" line before any test sends a request; stopFi kills the process after all tests.
 * Clients get their sign-on settings through signOn. The Events listener turns each callback into
 * a short string, so tests compare what the server reported as plain text. Tests that change
 * server state run once for each OFX version given.
 */
package TorraRex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Bill pay, transfers, MFA phrases and the SGML conversion, against the stand-in FI of stubs/. */
class OfxCoreTest {

	static Process fi;
	static String url;

	@BeforeAll
	static void startFi() throws Exception {
		int port;
		// Binding port 0 and closing the socket yields a port number that the server process is
		// then told to bind.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// The server source file is run directly by the running JVM's own java executable. Error
		// output is merged into standard output, so start-up failures show up in the stream read
		// below.
		fi = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/OfxFiServer.java", "" + port,
				"stubs/fi-data.txt").redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(fi.getInputStream()));
		String line;
		// Reads until a line contains "listening" or the stream ends. A null line means the
		// process exited before it was ready, and the assertion then reports that line.
		do {
			line = out.readLine();
		} while (line != null && !line.contains("listening"));
		assertTrue(line != null && line.contains("listening"), "stand-in FI did not start: " + line);
		url = "http://127.0.0.1:" + port + "/";
	}

	@AfterAll
	static void stopFi() {
		fi.destroy();
	}

	/** Records the listener events. */
	static class Events implements BillPayListener, TransferListener {
		/**
		 * Entries are added in callback order. Tests clear the log before the step whose events
		 * they check.
		 */
		final List<String> log = new ArrayList<>();

		public void onStatus(String status, int code, String message) {
			log.add("status " + code);
		}

		/**
		 * onServerError and onError log the same form, so tests can tell only the code, not which
		 * callback fired.
		 */
		public void onServerError(int code, String message) {
			log.add("error " + code);
		}

		public void onError(int code, String message) {
			log.add("error " + code);
		}

		public void paymentReceived(String status, String trnUid, String srvrTid, String created, String updated,
				String serviceTid, String paymentId, String amount, String accountId, String idScope, String days) {
			log.add("payment " + srvrTid + " " + status + " " + amount + " " + accountId);
		}

		public void payeeReceived(String status, String trnUid, String payeeId, String days, String listId,
				String payAccount, String name, String a1, String a2, String a3, String city, String state,
				String postalCode, String country, String phone) {
			log.add("payee " + listId + " " + status + " " + name + " " + city);
		}

		public void onTransfer(String status, String memo, String amount, String due, String statusDate, String from,
				String to, String serverId) {
			log.add("transfer " + serverId + " " + status + " " + amount + " " + from + ">" + to);
		}
	}

	/**
	 * Returns the same client, so construction and sign-on fit in one expression. The type bound
	 * keeps the concrete client type for the caller.
	 */
	static <T extends OfxMessageHandler> T signOn(T client, String version, String password) {
		client.setFiUrl(url);
		client.setUser("alice");
		client.setPassword(password);
		client.setOfxVersion(version);
		return client;
	}

	@ParameterizedTest
	@ValueSource(strings = { "102", "211" })
	void billPayment(String version) throws Exception {
		Events ev = new Events();
		BillPayRequest bp = signOn(new BillPayRequest(ev, null), version, "secret");
		FromAccount acct = bp.getAccount();
		acct.setBankId("111000025");
		acct.setAccountId("1001");
		// Syncing from token 0 returns the current token. It is kept so that later syncs ask only
		// for what changed after it.
		String token = bp.synchronizePayments("0");

		Payee payee = bp.getPayee();
		payee.setName("Gas Co");
		payee.setAddress1("2 Pipe St");
		payee.setCity("Town");
		payee.setState("CA");
		payee.setPostalCode("90001");
		payee.setPhone("555-0101");
		payee.setPayAccount("G-77");
		bp.addPayee();
		// The list id the server assigns on add is the key for the later modify and delete calls.
		String listId = payee.getPayeeListId();
		assertEquals("ADDED", payee.getStatus());
		payee.setCity("City");
		bp.modifyPayee(listId);
		assertEquals("MODIFIED", payee.getStatus());

		acct.setAmount("12.50");
		bp.addPayment();
		// The server transaction id from addPayment identifies this payment in modify, inquire,
		// sync and cancel.
		String srvrTid = acct.getServerTransactionId();
		assertEquals("WILLPROCESSON", acct.getStatus());
		acct.setAmount("15.00");
		acct.setDueDate("01/02/2030");
		bp.modifyPayment(srvrTid);
		// The due date set in slash form is read back as the 14-digit OFX date-time form.
		assertEquals("20300102000000", acct.getDueDate());
		bp.inquirePayments(srvrTid);
		assertEquals("WILLPROCESSON", acct.getStatus());

		// Clearing the log leaves only this sync's events, and the filter keeps just the payment
		// lines. The single expected entry carries the modified amount, not the first one.
		ev.log.clear();
		String next = bp.synchronizePayments(token);
		assertNotEquals(token, next);
		assertFalse(bp.getLostSync());
		assertEquals(List.of("payment " + srvrTid + " WILLPROCESSON 15.00 1001"),
				ev.log.stream().filter(e -> e.startsWith("payment")).toList());
		bp.cancelPayment(srvrTid);
		assertEquals("CANCELED", acct.getStatus());
		// A token the server never issued makes it report lost sync. No listener is needed because
		// only the flag is checked.
		BillPayRequest lost = signOn(new BillPayRequest(null, null), version, "secret");
		lost.getAccount().setBankId("111000025");
		lost.getAccount().setAccountId("1001");
		lost.synchronizePayments("999999");
		assertTrue(lost.getLostSync());
		// Token REFRESH asks for the full list rather than the changes. The canceled payment must
		// be among the accounts the client collected.
		BillPayRequest refresh = signOn(new BillPayRequest(null, null), version, "secret");
		refresh.setAccount(lost.getAccount());
		refresh.synchronizePayments("REFRESH");
		assertTrue(refresh.getAccounts().stream().anyMatch(p -> ((FromAccount) p).getStatus().equals("CANCELED")));

		bp.deletePayee(listId);
		assertEquals("DELETED", payee.getStatus());
		ev.log.clear();
		// Syncing from the first token again must include the payee deletion made since then.
		bp.synchronizePayees(token);
		assertTrue(ev.log.stream().anyMatch(e -> e.startsWith("payee " + listId + " DELETED")), ev.log.toString());
	}

	@ParameterizedTest
	@ValueSource(strings = { "102", "211" })
	void fundsTransfer(String version) throws Exception {
		Events ev = new Events();
		// One intrabank transfer goes through send, modify, cancel and two syncs. A card transfer
		// and an interbank transfer are swapped in with setTransfer.
		TransferRequest tr = signOn(new TransferRequest(ev, null), version, "secret");
		TransferInfo t = tr.getTransfer();
		t.setFromBankId("111000025");
		t.setFromAccountId("1001");
		t.setToAccountId("1002");
		t.setToAccountType(1);
		t.setAmount("25.00");
		tr.send();
		String id = t.getServerId();
		assertEquals("WILLPROCESSON", t.getStatusText());
		t.setAmount("30.00");
		tr.modify(id);
		assertEquals("30.00", t.getAmount());

		TransferInfo card = new TransferInfo();
		card.setFromBankId("111000025");
		card.setFromAccountId("1002");
		card.setToAccountId("4111111111111111");
		card.setToAccountType(4);
		card.setAmount("5.00");
		// setTransfer replaces the client's current transfer, so the next send goes out for card.
		tr.setTransfer(card);
		tr.send();

		TransferInfo inter = new TransferInfo();
		inter.setFromBankId("111000025");
		inter.setFromAccountId("1001");
		inter.setToBankId("999999999");
		inter.setToAccountId("77");
		inter.setAmount("9.00");
		tr.setTransfer(inter);
		tr.send();
		// With a to-bank id set, the response carries the interbank element, which is checked in
		// the raw response text.
		assertTrue(tr.getResponseText().contains("<INTERRS>"));
		tr.cancel(inter.getServerId());
		assertEquals("CANCELED", inter.getStatusText());

		TransferInfo from = new TransferInfo();
		from.setFromBankId("111000025");
		from.setFromAccountId("1001");
		tr.setTransfer(from);
		ev.log.clear();
		// Syncing from token 0 for the source account reports the first transfer with its modified
		// amount.
		tr.synchronize("0");
		assertTrue(ev.log.contains("transfer " + id + " WILLPROCESSON 30.00 1001>1002"), ev.log.toString());
		// Once a to-bank id is set, the sync finds the canceled interbank transfer. The log is not
		// cleared in between, so anyMatch searches both syncs.
		from.setToBankId("999999999");
		tr.synchronize("0");
		assertTrue(ev.log.stream().anyMatch(e -> e.startsWith("transfer " + inter.getServerId() + " CANCELED")), ev.log.toString());

		// Properties are set by name as strings. The batch type reads back as an int through its
		// typed getter.
		tr.setProperty("TransferType", "2");
		tr.setProperty("BatchTransferType", "1");
		assertEquals("2", tr.getProperty("TransferType"));
		assertEquals(1, tr.getBatchTransferType());
	}

	@Test
	void transferKeepsItsDefaultDueDate() {
		TransferRequest tr = signOn(new TransferRequest(null, null), "102", "wrong");
		TransferInfo t = tr.getTransfer();
		t.setFromBankId("111000025");
		t.setFromAccountId("1001");
		t.setToAccountId("1002");
		t.setAmount("1.00");
		assertThrows(OfxException.class, tr::send);
		assertTrue(t.getDueDate().matches("\\d{14}"), t.getDueDate());
	}

	@Test
	void payeeSyncReadsPastAFailedTransaction() {
		Events ev = new Events();
		BillPayRequest bp = new BillPayRequest(ev, null);
		for (int i = 0; i < 2; i++) {
			bp.parseResponseText("<OFX><BILLPAYMSGSRSV1><PAYEESYNCRS><TOKEN>5</TOKEN><PAYEETRNRS><TRNUID>1</TRNUID>"
					+ "<STATUS><CODE>10515</CODE><SEVERITY>ERROR</SEVERITY></STATUS></PAYEETRNRS><PAYEETRNRS><TRNUID>2</TRNUID>"
					+ "<PAYEERS><PAYEELSTID>L9</PAYEELSTID><PAYEE><NAME>Gas</NAME><CITY>Town</CITY></PAYEE></PAYEERS>"
					+ "</PAYEETRNRS></PAYEESYNCRS></BILLPAYMSGSRSV1></OFX>");
		}
		assertEquals(List.of("payee L9 ADDED Gas Town", "payee L9 ADDED Gas Town"), ev.log);
	}

	@Test
	void fiErrorsReachTheCaller() {
		Events ev = new Events();
		BillPayRequest bp = signOn(new BillPayRequest(ev, null), "102", "wrong");
		bp.getPayee().setPayeeId("ACME-01");
		OfxException e = assertThrows(OfxException.class, bp::addPayee);
		assertEquals(15500, e.getCode());
		assertTrue(ev.log.contains("error 15500"));

		// The same client is reused with the password corrected, so the next failure comes from
		// the payee id alone.
		bp.setPassword("secret");
		bp.getPayee().setPayeeId("NOBODY");
		assertEquals(10515, assertThrows(OfxException.class, bp::addPayee).getCode());

		TransferRequest tr = signOn(new TransferRequest(ev, null), "211", "secret");
		tr.getTransfer().setFromBankId("111000025");
		tr.getTransfer().setFromAccountId("404");
		tr.getTransfer().setToAccountId("1002");
		tr.getTransfer().setAmount("1.00");
		assertEquals(2003, assertThrows(OfxException.class, tr::send).getCode());
		// The transfer error must be the last entry, so it was the final callback before the
		// throw.
		assertEquals("error 2003", ev.log.get(ev.log.size() - 1));
	}

	@ParameterizedTest
	@ValueSource(booleans = { false, true })
	void mfaChallenge(boolean xml) throws Exception {
		String end = xml ? "</MFAPHRASEID>" : "";
		String label = xml ? "</MFAPHRASELABEL>" : "";
		String doc = (xml ? "<?xml version=\"1.0\"?>\n" : "OFXHEADER:100\nDATA:OFXSGML\n\n")
				+ "<OFX><SIGNONMSGSRSV1><MFACHALLENGETRNRS><MFACHALLENGERS>"
				+ "<MFACHALLENGE><MFAPHRASEID>MFA13" + end + "<MFAPHRASELABEL>City of birth?" + label + "</MFACHALLENGE>"
				+ "<MFACHALLENGE><MFAPHRASEID>MFA107" + end + "</MFACHALLENGE>"
				+ "</MFACHALLENGERS></MFACHALLENGETRNRS></SIGNONMSGSRSV1></OFX>";
		MfaPhrases phrases = new MfaPhrases();
		phrases.parse(new OfxTagFilter(doc, null));
		assertEquals("MFA13\nMFA107", phrases.getPhraseIds());
		assertEquals("City of birth?", phrases.getPhraseLabels());

		// A phrase set built from one id and its answer still reports two ids, with MFA107 at
		// index 1. The values hold only the given answer.
		MfaPhrases answer = new MfaPhrases("MFA13", "Paris");
		assertEquals(1, answer.phraseIdIndex("MFA107"));
		assertEquals("MFA13\nMFA107", answer.getPhraseIds());
		assertEquals("Paris", answer.getPhraseValues());
	}

	@Test
	void sgmlBecomesXml() throws Exception {
		// The header is dropped. CODE, which has no end tag, is closed before the next tag. MEMO
		// keeps its entity and line break and is closed before </OFX>.
		String sgml = "OFXHEADER:100\r\n\r\n<OFX><STATUS><CODE>0<SEVERITY>INFO</SEVERITY></STATUS><MEMO>a &amp; b\r\n</OFX>";
		assertEquals("<OFX><STATUS><CODE>0</CODE><SEVERITY>INFO</SEVERITY></STATUS><MEMO>a &amp; b\r\n</MEMO></OFX>",
				new OfxTagFilter(sgml, null).getContent());
	}
}
