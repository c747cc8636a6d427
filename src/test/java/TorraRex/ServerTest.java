/*
 * Tests server-side helpers one behaviour at a time, mostly by writing an object to memory or
 * running it on a small input and comparing the exact text. Several tests set a ThreadContext for
 * the current thread. That context pairs a request, a response adapter and a session value with a
 * ServerContext rooted at the JUnit temp directory. Each such test removes the context in a
 * finally block, because the same thread may run later tests that expect none. The profile test
 * runs through TablesTest.main, so it also depends on Main and on OperationRegistry.standard.
 */
package TorraRex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerTest {

	/**
	 * JUnit gives each test a fresh, empty directory here. The tests use it as the web application
	 * root given to ServerContext and as a place for input files.
	 */
	@TempDir
	Path dir;

	/**
	 * Writes the part through its own writeTo into memory and decodes it as UTF-8, so headers and
	 * body can be compared as one string. The expected strings show CRLF after each header and a
	 * blank CRLF line before the body.
	 */
	static String written(MimePart part) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		part.writeTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void setCookieHeaderParsed() {
		Cookie2 c = Cookie2.parseCookie("sid=a1; Path=/app; Domain=bank.test; Secure; HttpOnly");
		// The expected text shows that toString gives only name=value and that a missing expires
		// gives an empty string, hence the two spaces. isSession is true here with no expires and
		// false for the next cookie, which has one.
		assertEquals("sid=a1 /app bank.test  true true",
			c + " " + c.getPath() + " " + c.getDomain() + " " + c.getExpires() + " " + c.isSecure() + " " + c.isSession());
		c = Cookie2.parseCookie("id=7; expires=Wed, 21 Oct 2026 07:28:00 GMT");
		assertEquals("Wed, 21 Oct 2026 07:28:00 GMT false false", c.getExpires() + " " + c.isSecure() + " " + c.isSession());
		// A cookie built from the same name but otherwise different arguments is expected to be
		// equal, so equals compares fewer than all of its fields.
		assertEquals(c, new Cookie2("id", "x", "", "", "", false, true));
		// A header with no name=value pair is expected to give null rather than a cookie.
		assertNull(Cookie2.parseCookie(" ; "));
	}

	@Test
	void mimePartsGiveHeaderAndBody() throws Exception {
		Path file = Files.writeString(dir.resolve("stmt.ofx"), "OFXHEADER:100");
		Attachment attachment = new Attachment("statement.ofx", file.toString());
		attachment.setContentType("application/x-ofx");
		assertEquals(file.toString(), attachment.getPath());
		// Expected order: Content-Disposition with the given filename, then the set type with the
		// same name parameter, then binary transfer encoding, then the file's bytes read from its
		// path.
		assertEquals("Content-Disposition: attachment; filename=\"statement.ofx\"\r\n"
			+ "Content-Type: application/x-ofx; name=\"statement.ofx\"\r\nContent-Transfer-Encoding: binary\r\n\r\n"
			+ "OFXHEADER:100", written(attachment));
		// An attachment can also be built from a stream, and its name is then the one given.
		assertEquals("in.bin", new Attachment("in.bin", new java.io.ByteArrayInputStream(new byte[1])).getName());

		MultipartFormData upload = new MultipartFormData("upload", file.toString());
		// Built from a path, the part takes its filename from the file itself (stmt.ofx), not from
		// the field name, and writes no Content-Type or encoding header.
		assertEquals("Content-Disposition: form-data; name=\"upload\"; filename=\"stmt.ofx\"\r\n\r\nOFXHEADER:100",
			written(upload));
		// Built from bytes, the part has no filename parameter and its body is the bytes
		// themselves: 65 and 66 give AB.
		assertEquals("Content-Disposition: form-data; name=\"raw\"\r\n\r\nAB",
			written(new MultipartFormData("raw", new byte[] { 65, 66 })));
		assertEquals("AB", new String(new MultipartFormData("raw", new byte[] { 65, 66 }).getInputStream().readAllBytes()));

		FormDataPart field = new FormDataPart("memo", "b0");
		// After setEncodedBoundary, the expected output has this text as the body, encoded in
		// UTF-8, with a binary Content-Transfer-Encoding header; isSimple is then false.
		field.setEncodedBoundary("caf\u00e9");
		assertFalse(field.isSimple());
		assertEquals("Content-Disposition: form-data; name=\"memo\"\r\nContent-Transfer-Encoding: binary\r\n\r\ncaf\u00e9",
			written(field));
	}

	@Test
	void listenersMatchOnFiltersAndKey() {
		// A sign-on response whose USERKEY is K9, ended by the CRLF, in ASCII bytes.
		byte[] ofx = "<OFX><SIGNONMSGSRSV1><SONRS><USERKEY>K9\r\n</SONRS>".getBytes(StandardCharsets.US_ASCII);
		TraceBuffer trace = new TraceBuffer();
		// The listeners report through one-element arrays that a call can set. Every call here
		// leaves skip false: with no filter, with a key filter (K8) that differs from the
		// document's K9, and with text that is not OFX.
		boolean[] skip = { false };
		trace.acceptMessage(ofx, "T1", "Bank", "42", skip);
		assertFalse(skip[0], "no filter set");
		trace.setOrgFilter("Bank");
		trace.setKeyFilter("K8");
		trace.acceptMessage(ofx, "T1", "Bank", "42", skip);
		assertFalse(skip[0], "key differs");
		trace.acceptMessage("not ofx".getBytes(), "T1", "Bank", "42", skip);
		assertFalse(skip[0], "an unreadable document does not hold the key");
		// appendLine ends each line with CRLF.
		trace.appendLine("sent");
		assertEquals("sent\r\n", trace.getText());

		FilterMatcher filter = new FilterMatcher();
		boolean[] matched = { false };
		// Both requirements must hold. The image category, or a document without K9, leaves
		// matched false; only the text category together with the K9 document sets it.
		filter.setRequiredCategory("text");
		filter.setRequiredSubject("K9");
		filter.handleResponse(ofx, "a", "image", "ofx", matched);
		assertFalse(matched[0]);
		filter.handleResponse("not ofx".getBytes(), "a", "text", "ofx", matched);
		assertFalse(matched[0], "an unreadable document does not hold the subject");
		filter.handleResponse(ofx, "a", "text", "ofx", matched);
		assertTrue(matched[0]);
	}

	@Test
	void loggerDispatchesEntries() throws Exception {
		java.util.List<String> events = new java.util.ArrayList<>();
		EventDispatcher dispatcher = new EventDispatcher();
		// Flattens each log entry to script|type|message|check. The check only asks that the
		// timestamp look like an ISO date-time followed by a space and more text.
		dispatcher.addListener("log", (values, source) -> events.add(values.get("script") + "|" + values.get("type")
			+ "|" + values.get("message") + "|" + values.get("timestamp").matches("\\d{4}-\\d\\d-\\d\\dT[\\d:.]+ .+")));
		ProviderLogger log = new ProviderLogger(dispatcher);
		// The expected entries show pom.xml logged as ~/pom.xml, while Accounts stays as given.
		log.logMessage("pom.xml", "started");
		// A TemplateException appends its tag name, its message and the tag with quoted attributes
		// (x="3"), each on a new line after the given message.
		log.logError("Accounts", "GET failed", new TemplateException("rsb:null", "No attr.", TagNode.parse("<rsb:null x=3 />").getChildren().get(0)));
		// With a null message, only the formatter's name and message are logged.
		log.logError("Accounts", null, new FormatterException("tofiletime", "Bad date."));
		// logException logs with an empty script name and reports the exception's message as
		// System error.
		log.logException("Stopped", new IllegalStateException("disk"));
		// Only four entries are expected, so neither this IgnoredException nor the empty message
		// on the next line produces an event.
		log.logException("Quiet", new IgnoredException("skip"));
		log.logMessage("Accounts", "");
		assertEquals(java.util.List.of("~/pom.xml|info|started|true",
			"Accounts|error|GET failed \nrsb:null: No attr. (in <rsb:null>) \n<rsb:null x=\"3\">|true",
			"Accounts|error|tofiletime: Bad date.|true",
			"|error|Stopped \nSystem error: disk|true"), events);
	}

	@Test
	void sessionAccessorReadsTheRequestsThreadContext() {
		SessionAccessor accessor = new SessionAccessor();
		// With no context on this thread, these accessors and ThreadContext.getContext give null.
		assertNull(accessor.getWebData());
		assertNull(accessor.getResponseData());
		assertNull(ThreadContext.getContext());
		Object request = "request";
		// A dynamic proxy plays the servlet response, answering null to every call; the test only
		// checks that this same object comes back.
		javax.servlet.http.HttpServletResponse response = (javax.servlet.http.HttpServletResponse) java.lang.reflect.Proxy
			.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { javax.servlet.http.HttpServletResponse.class },
				(proxy, method, args) -> null);
		// The accessor is expected to return the very objects put in the context: the request
		// behind WebContext, the response behind the adapter, and the session value.
		ThreadContexts.set(new ThreadContext(new SessionHolder2(new WebContext(request), new ServletResponseAdapter(response), "session"),
			new ServerContext(dir.toString())));
		try {
			assertSame(request, accessor.getWebData());
			assertSame(response, accessor.getResponseData());
			assertEquals("session", accessor.getSessionValue());
			// mapPath resolves ~/ against the app root and returns an absolute path unchanged.
			assertEquals(dir.resolve("WEB-INF/a.xml").toString(), ThreadContext.getContext().mapPath("~/WEB-INF/a.xml"));
			assertEquals("/etc/x", ThreadContext.getContext().mapPath("/etc/x"));
		} finally {
			ThreadContexts.remove();
		}
		// Once the context is removed, the session value reads as null again.
		assertNull(accessor.getSessionValue());
	}

	@Test
	void writeFileClosesTheFile() throws Exception {
		Path file = Files.writeString(dir.resolve("page.html"), "<p>hi</p>");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Collects the body in memory; only the single-byte write is overridden, so every byte the
		// adapter writes passes through it.
		javax.servlet.ServletOutputStream out = new javax.servlet.ServletOutputStream() {
			public boolean isReady() { return true; }
			public void setWriteListener(javax.servlet.WriteListener listener) { }
			public void write(int b) { body.write(b); }
		};
		// Every call on the proxy response returns the collecting stream.
		ServletResponseAdapter adapter = new ServletResponseAdapter((javax.servlet.http.HttpServletResponse) java.lang.reflect.Proxy
			.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { javax.servlet.http.HttpServletResponse.class }, (proxy, method, args) -> out));
		// Counts this process's open descriptors through /proc/self/fd, so the test needs a system
		// that has it. Twenty writes adding fewer than ten descriptors means each write closes its
		// file.
		int open = new java.io.File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			adapter.writeFile(file.toString());
		}
		assertTrue(new java.io.File("/proc/self/fd").list().length < open + 10);
		// Each write copies the whole nine-byte file, so twenty writes give 180 bytes.
		assertEquals(20 * 9, body.size());
	}

	@Test
	void profileOperationKeepsValuesInWebInf() throws Exception {
		Files.createDirectories(dir.resolve("WEB-INF"));
		// The profile operation finds WEB-INF through the thread's ServerContext; no session
		// holder is needed, so it is null.
		ThreadContexts.set(new ThreadContext(null, new ServerContext(dir.toString())));
		OperationRegistry operations = OperationRegistry.standard();
		try {
			// The empty first argument is the connection string, the second names the operation,
			// and each later name=value is an input.
			TablesTest.main(operations, "", "rsb:profile", "action=update", "profile:City=Z\u00fcrich");
			// replace keeps only the values given, so the city from the update above is gone, and
			// the value a<b comes back unescaped.
			assertEquals(java.util.List.of("profile:memo=a<b"), TablesTest.main(operations, "", "rsb:profile", "action=replace", "profile:memo=a<b"));
			// update merges, so the row holds both values, with City lowercased. The pairs are
			// compared as a set because their order is not fixed.
			assertEquals(java.util.Set.of("profile:city=Z\u00fcrich", "profile:memo=a<b"),
				java.util.Set.of(TablesTest.main(operations, "", "rsb:profile", "action=update", "profile:City=Z\u00fcrich").get(0).split(", ")));
			// The file stores each value as an element with a lowercase name, and the non-ASCII
			// letter reads back correctly as UTF-8.
			assertTrue(Files.readString(dir.resolve(RssBusProfile.DEFAULT_PATH), StandardCharsets.UTF_8)
				.contains("<city>Z\u00fcrich</city>"));
			// delete removes the key regardless of case (CITY removes city) and leaves memo.
			assertEquals(java.util.List.of("profile:memo=a<b"), TablesTest.main(operations, "", "rsb:profile", "action=delete", "profile:CITY="));
			// A new profile reading the file sees the stored value, looked up here as Memo.
			assertEquals("a<b", new RssBusProfile(null).getValue("Memo"));
			// An unknown action fails with the operation's name as the exception's source.
			OfxException2 unknown = assertThrows(OfxException2.class, () -> TablesTest.main(operations, "", "rsb:profile", "action=purge"));
			assertEquals("rsb:profile", unknown.getSource());
			RssBusProfile profile = new RssBusProfile(null);
			// The supplier returns one shared profile object, so every run below works on the same
			// instance.
			OperationRegistry one = new OperationRegistry().add("rsb:profile", () -> profile);
			TablesTest.main(one, "", "rsb:profile", "action=update", "profile:memo=a<b");
			// A key that starts with a digit is refused. The next line shows that the same
			// instance still takes a valid update afterwards.
			assertThrows(OfxException2.class, () -> TablesTest.main(one, "", "rsb:profile", "action=update", "profile:2nd=x"));
			assertEquals(java.util.List.of("profile:memo=c"), TablesTest.main(one, "", "rsb:profile", "action=update", "profile:memo=c"));
			// Overwrites the profile file with an unclosed element.
			Path file = Files.writeString(dir.resolve(RssBusProfile.DEFAULT_PATH), "<RSSBusGlobalProfile><memo>c</memo>");
			// An update over a file that cannot be read fails, and the next line checks that the
			// file is left exactly as it was.
			assertThrows(OfxException2.class, () -> TablesTest.main(operations, "", "rsb:profile", "action=update", "profile:city=Bern"));
			assertEquals("<RSSBusGlobalProfile><memo>c</memo>", Files.readString(file));
		} finally {
			ThreadContexts.remove();
		}
	}
}
