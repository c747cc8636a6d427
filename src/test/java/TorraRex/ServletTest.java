/*
 * Starts an embedded Jetty server on loopback with the project's web.xml and a temp directory as
 * the web app. Over HTTP, it checks that a table request answers 200 with JSON rows from a saved
 * response file. It also checks that a failing operation answers 500 with its message in the body,
 * and that the test thread holds no context afterwards.
 */
package TorraRex;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServletTest {

	@TempDir
	Path app;

	@Test
	void servletAnswersTableInTheFormatAskedAndWritesErrors() throws Exception {
		Files.createDirectories(app.resolve("WEB-INF"));
		// The web app holds only WEB-INF/web.xml, copied from the sources; parent loader priority
		// makes the servlet's classes come from the test's class path.
		Files.copy(Path.of("src/main/webapp/WEB-INF/web.xml"), app.resolve("WEB-INF/web.xml"));
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		WebAppContext context = new WebAppContext(app.toString(), "/");
		context.setParentLoaderPriority(true);
		server.setHandler(context);
		server.start();
		try {
			// The connector was given no port, so Jetty picks a free one, which can be read only
			// after start.
			String base = "http://127.0.0.1:" + connector.getLocalPort() + "/";
			// The absolute file path is URL-encoded so that its separators and any blanks survive
			// as one query value.
			HttpResponse<String> json = get(base + "BankTransactions?OFXReadFile="
				+ URLEncoder.encode(Path.of("src/test/resources/TorraRex/tables/bank.ofx").toAbsolutePath().toString(),
					StandardCharsets.UTF_8) + "&format=json");
			assertEquals(200, json.statusCode());
			assertTrue(json.body().contains("B1") && json.body().contains("B3"), json.body());
			// purge is not a profile action, so the servlet is expected to answer 500 and name the
			// action in the body.
			HttpResponse<String> wrong = get(base + "rsb:profile?action=purge&format=json");
			assertEquals(500, wrong.statusCode());
			assertTrue(wrong.body().contains("purge"), wrong.body());
			assertNull(ThreadContext.getContext());
		} finally {
			server.stop();
		}
	}

	/**
	 * Builds a new client for each call; the body is read as a string whatever the status.
	 */
	static HttpResponse<String> get(String url) throws Exception {
		return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString());
	}
}
