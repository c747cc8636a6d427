/*
 * Exercises the response documents end to end. ProviderConnection and DualFormatDocument parse
 * XML, OFX SGML and JSON, chosen by content type, into one element tree that is read through slash
 * paths with 1-based indexes. Other content goes to the listener's onData. A preset error path
 * makes parsing throw with the text found there. The last test runs OfxSgmlStream against a
 * loopback socket. Listeners are dynamic proxies that log each call as its name plus its
 * arguments, so expected events are checked as strings.
 */
package TorraRex;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class DocumentsTest {

	/**
	 * The padded MESSAGE checks that texts are trimmed, and the two TRN aggregates check indexed
	 * paths.
	 */
	static final String XML = "<OFX><SIGNONMSGSRSV1><SONRS><STATUS><CODE>15500</CODE><MESSAGE> Bad password </MESSAGE>"
			+ "</STATUS></SONRS></SIGNONMSGSRSV1><LIST><TRN><ID>1</ID><AMT>-5.00</AMT></TRN><TRN><ID>2</ID>"
			+ "<AMT>7.25</AMT></TRN></LIST></OFX>";
	static final String SGML = "OFXHEADER:100\nDATA:OFXSGML\n\n<OFX><SIGNONMSGSRSV1><SONRS><STATUS><CODE>0"
			+ "<SEVERITY>INFO</STATUS></SONRS></SIGNONMSGSRSV1></OFX>";
	static final String JSON = "{\"status\": {\"code\": \"2000\", \"message\": \"General error\"},"
			+ " \"items\": [{\"id\": \"a\\u0041\"}, {\"id\": \"b\"}], \"n\": 3}";

	final List<String> calls = new ArrayList<>();

	ConnectionListener listener() {
		return (ConnectionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { ConnectionListener.class }, (p, m, args) -> {
					calls.add(m.getName() + Arrays.deepToString(args));
					return null;
				});
	}

	@Test
	void providerConnectionParsesByContentType() {
		ProviderConnection pc = new ProviderConnection(listener(), null);
		pc.receiveResponse(XML);
		assertEquals("OFX", pc.getStringResult());
		assertEquals("15500", pc.getStatus());
		assertEquals("Bad password", pc.getErrorText());
		// A relative path starts at the selected root OFX, and a step without an index takes the
		// first match.
		assertEquals("-5.00", pc.getField("LIST/TRN/AMT"));
		assertEquals("7.25", pc.getField("/OFX/LIST/TRN[2]/AMT"));
		assertTrue(pc.hasField("LIST/TRN[2]/ID"));
		// TRN has child elements, so it is no field.
		assertFalse(pc.hasField("LIST/TRN"));
		// setContent selects relative to the current selection, which is why the later
		// "TRN[2]/AMT" resolves under LIST.
		pc.setContent("LIST");
		assertTrue(pc.hasMore());
		assertEquals("/OFX/LIST", pc.getSource());
		assertEquals("[{ID=1, AMT=-5.00}, {ID=2, AMT=7.25}]", pc.getRecords().toString());
		XmlEntry trn = (XmlEntry) pc.getFileEntries().get(1);
		assertEquals("TRN", trn.name);
		assertEquals("AMT", ((XmlEntry) trn.children.get(1)).name);
		assertEquals("[TRN, TRN]", pc.getKeys().toString());
		pc.setContent("TRN[2]/AMT");
		assertEquals("<AMT>7.25</AMT>", pc.getContent());
		assertEquals("7.25", pc.getErrorMessage());
		assertThrows(OfxResponseException.class, () -> pc.setContent("NOPE"));

		pc.setContentType("application/json");
		pc.receiveDownload(JSON);
		assertEquals("2000", pc.getStatus());
		// JSON arrays become repeated elements, so items[1] is the first entry.
		assertTrue(pc.hasField("items[1]/id"));
		assertEquals("3", pc.getField("n"));
		pc.setContent("items[1]");
		assertEquals("aA", ((XmlEntry) pc.getFileEntries().get(0)).value);

		pc.setContentType("text/plain");
		pc.receiveResponse("plain text");
		// Plain text is not parsed; its bytes go to onData unchanged.
		assertEquals("onData[[112, 108, 97, 105, 110, 32, 116, 101, 120, 116]]", calls.get(0));
	}

	@Test
	void pendingErrorAndSgml() {
		ProviderConnection pc = new ProviderConnection(null, null);
		// With a pending error path set, a response that holds that path throws with its text,
		// both in XML and in JSON.
		pc.setPendingError("SIGNONMSGSRSV1/SONRS/STATUS/MESSAGE");
		OfxResponseException e = assertThrows(OfxResponseException.class, () -> pc.receiveResponse(XML));
		assertEquals("Bad password", e.getMessage());
		pc.setContentType("text/json");
		e = assertThrows(OfxResponseException.class, () -> pc.receiveResponse("{\"SIGNONMSGSRSV1\": {\"SONRS\":"
				+ " {\"STATUS\": {\"MESSAGE\": \"Locked\"}}}}"));
		assertEquals("Locked", e.getMessage());
		pc.setContentType("text/xml");
		pc.receiveFileDownload(SGML);
		assertEquals("0", pc.getStatus());
		assertThrows(OfxResponseException.class, () -> pc.receiveResponse("<OFX><A></OFX>"));
	}

	@Test
	void providerConnectionTagsAndEvents() {
		ProviderConnection pc = new ProviderConnection(listener(), null);
		// Tag names are matched without case: "from" sets the value and "From" reads it back.
		pc.processTag(new TagCall("from", "me@example.org"));
		assertEquals("me@example.org", pc.processTag(new TagCall("From", null)));
		pc.processTag(new TagCall("CacheContent", "true"));
		pc.processTag(new TagCall("AttachedFile", "out.ofx"));
		assertEquals("out.ofx", pc.processTag(new TagCall("AttachedFile", null)));
		pc.receiveResponse(XML);
		assertEquals(XML, pc.getRawText());
		pc.setResponseText(JSON);
		pc.processTag(new TagCall("ParseJSON", ""));
		assertEquals("2000", pc.getStatus());
		assertThrows(OfxResponseException.class, () -> pc.processTag(new TagCall("Nope", null)));
		pc.onAccountFound("CHECKING", "main");
		pc.onLanguageMessage("SIGNON", 1, "hi", "en");
		pc.onChallengeText("answer");
		// Only two events are logged: onAccountFound produces no listener call here, and the
		// language argument is not passed on.
		assertEquals("[onLanguageMessage[SIGNON, 1, hi], onChallenge[, answer, , false]]", calls.toString());
	}

	@Test
	void dualFormatDocumentParsesXmlJsonSgml() {
		DualFormatDocument doc = new DualFormatDocument(listener(), null);
		assertTrue(doc.isEmpty());
		doc.parseXml(XML);
		assertFalse(doc.isEmpty());
		// On this document, getAccountId yields the STATUS CODE and getDescription its trimmed
		// MESSAGE.
		assertEquals("15500", doc.getAccountId());
		assertEquals("Bad password", doc.getDescription());
		doc.setValue("LIST/TRN[2]");
		assertEquals("7.25", doc.getValueOf("AMT"));
		assertTrue(doc.hasKey("ID"));
		// getMemo yields the path of the selection.
		assertEquals("/OFX/LIST/TRN", doc.getMemo());
		assertEquals(2, doc.getTransactions().size());
		assertEquals("[ID, AMT]", doc.getVectorValue().toString());
		doc.setAttachedFile("SIGNONMSGSRSV1/SONRS/STATUS/MESSAGE");
		// An attached-file path that is present in the content makes parsing throw.
		assertThrows(AppException.class, () -> doc.parseXml(XML));
		doc.setAttachedFile("");
		doc.parseSgml(SGML);
		assertEquals("0", doc.getAccountId());
		doc.setContentType("application/json");
		doc.parseJsonText(JSON);
		assertEquals("General error", doc.getDescription());
		assertEquals("b", doc.getValueOf("items[2]/id"));
		doc.setValue("items");
		Vector trns = doc.getTransactions();
		assertEquals("items", ((XmlEntry) trns.get(0)).name);
		assertTrue(doc.getBoolean());
		doc.setContentType("text/plain");
		doc.parseXml("raw");
		doc.onPair("id", "pw");
		doc.onText("t");
		assertEquals("[onData[[114, 97, 119]], onAccountFound[id, pw], onChallenge[, t, , false]]", calls.toString());
	}

	@Test
	void ofxSgmlStreamTalksToLoopbackPeer() throws Exception {
		OfxHandler h = (OfxHandler) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { OfxHandler.class },
				(p, m, args) -> {
					calls.add(m.getName() + Arrays.deepToString(args));
					return null;
				});
		try (java.net.ServerSocket server = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			OfxSgmlStream stream = new OfxSgmlStream(h, null);
			stream.setRemotePort(server.getLocalPort());
			stream.connect();
			java.net.Socket peer = server.accept();
			stream.writeBytesAll(new byte[] { 1, -1 });
			stream.writeCode2(200);
			stream.writeFramed(new byte[] { 9 });
			stream.sendMessage("hi");
			byte[] sent = peer.getInputStream().readNBytes(14);
			// The 14 bytes must equal the four writes in order, with no extra bytes between them.
			assertArrayEquals(new byte[] { 1, -1, -1, -1, -2, -56, -1, -6, 9, -1, -16, 'h', 'i', '\r' }, sent);
			peer.getOutputStream().write(new byte[] { 'o', -1, -1, -1, -3, -56, -1, -6, 5 });
			peer.getOutputStream().flush();
			// The pause splits the peer's reply across two reads. The framed bytes 5 and 6 must
			// still reach onBytes together, and the doubled -1 after 'o' must arrive in onData as
			// one byte.
			Thread.sleep(200);
			peer.getOutputStream().write(new byte[] { 6, -1, -16, -1, -15 });
			peer.close();
			// Waits up to about 2 seconds for onFinished, since events arrive on the stream's own
			// reading.
			for (int i = 0; i < 100 && !calls.contains("onFinishednull"); i++) {
				Thread.sleep(20);
			}
		}
		// subList skips the first logged call.
		assertEquals("[onData[[111, -1]], onLength[200], onBytes[[5, 6]], onCode[241], onFinishednull]",
				calls.subList(1, calls.size()).toString());
	}
}
