/*
 * Sends OFX request bodies by HTTP POST and returns the response bodies, and can copy both to a
 * log file. The Name=Value settings, the timeout and the firewall fields live on the instance and
 * are read at each post, so they can change between requests. post logs the request and picks a
 * proxy: the firewall first, then the ProxyServer setting, else a direct connection. It then sends
 * the body with the configured headers and unzips a gzip reply.
 */
package TorraRex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * HTTP transport of the OFX clients, over java.net. Settings are given with <c>config("Name=Value")</c>
 * (ProxyServer, ProxyPort, ProxyUser, ProxyPassword, ProxyAuthorization, UserAgent, AllowHTTPCompression,
 * RecordToFile and the like), the timeout in seconds with {@link #setTimeout(int)}, and a firewall (an HTTP tunnel
 * or a SOCKS server) with the firewall setters.
 */
public class HttpConnector {

	public static final int FIREWALL_NONE = 0;
	public static final int FIREWALL_TUNNEL = 1;
	public static final int FIREWALL_SOCKS4 = 2;
	public static final int FIREWALL_SOCKS5 = 3;

	private final Map<String, String> settings = new LinkedHashMap<>();
	private int timeout = 60;
	private String firewallHost = "";
	private int firewallPort;
	private String firewallUser = "";
	private String firewallPassword = "";
	private int firewallType = FIREWALL_NONE;

	/**
	 * Sets a value with "Name=Value", or returns the value of "Name". Names are case-insensitive.
	 */
	public String config(String setting) {
		// Only the first '=' splits, so a value may itself hold '=': "RecordToFile=a=b.txt" stores
		// key "recordtofile" with value "a=b.txt".
		int eq = setting.indexOf('=');
		if (eq < 0) {
			return setting(setting.trim());
		}
		settings.put(setting.substring(0, eq).trim().toLowerCase(), setting.substring(eq + 1).trim());
		return "";
	}

	String setting(String name) {
		// Keys are stored lower-cased, so lowering the name here makes lookups case-insensitive;
		// an unset name reads as "", which callers test with isEmpty.
		return settings.getOrDefault(name.toLowerCase(), "");
	}

	/** Sets the connect and read timeout in seconds; 0 waits without limit. */
	public void setTimeout(int seconds) {
		timeout = seconds;
	}

	public void resetFirewall() {
		firewallHost = "";
		firewallPort = 0;
		firewallUser = "";
		firewallPassword = "";
		firewallType = FIREWALL_NONE;
	}

	public void setFirewallHost(String host) {
		firewallHost = host == null ? "" : host;
	}

	public void setFirewallPort(int port) {
		firewallPort = port;
	}

	/** The user name at the firewall: sent as Proxy-Authorization to a tunnel, as the SOCKS user to SOCKS. */
	public void setFirewallUser(String user) {
		firewallUser = user == null ? "" : user;
	}

	public void setFirewallPassword(String password) {
		firewallPassword = password == null ? "" : password;
	}

	/** One of FIREWALL_NONE, FIREWALL_TUNNEL, FIREWALL_SOCKS4, FIREWALL_SOCKS5. */
	public void setFirewallType(int type) {
		firewallType = type;
	}

	/**
	 * Sends the body by HTTP POST and returns the response body.
	 */
	byte[] post(String url, String contentType, byte[] body) throws OfxException {
		// ISO-8859-1 maps each byte to one char, so the logged text keeps the body byte for byte;
		// if the record cannot be written, this throws before anything is sent.
		record("[Request] " + url + "\r\n" + new String(body, StandardCharsets.ISO_8859_1));
		byte[] reply;
		try {
			reply = post(url, contentType, body, proxy(firewallHost, firewallPort));
		} catch (IOException e) {
			throw new OfxException(e, 1010, "HTTP request to " + url + " failed: " + e);
		}
		record("[Response]\r\n" + new String(reply, StandardCharsets.ISO_8859_1));
		return reply;
	}

	private byte[] post(String url, String contentType, byte[] body, Proxy proxy) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection(proxy);
		try {
			// Seconds become milliseconds: the default 60 gives 60000, and 0 stays 0, which
			// java.net treats as no limit.
			con.setConnectTimeout(timeout * 1000);
			con.setReadTimeout(timeout * 1000);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", contentType);
			if (!setting("UserAgent").isEmpty()) {
				con.setRequestProperty("User-Agent", setting("UserAgent"));
			}
			boolean compress = "true".equalsIgnoreCase(setting("AllowHTTPCompression"));
			if (compress) {
				con.setRequestProperty("Accept-Encoding", "gzip");
			}
			String auth = setting("ProxyAuthorization");
			// An explicit ProxyAuthorization value wins; ProxyUser and ProxyPassword build Basic
			// credentials only when it is empty.
			if (auth.isEmpty() && !setting("ProxyUser").isEmpty()) {
				auth = "Basic " + Base64.getEncoder().encodeToString(
						(setting("ProxyUser") + ":" + setting("ProxyPassword")).getBytes(StandardCharsets.UTF_8));
			}
			// Tunnel firewall credentials replace whatever came from the proxy settings.
			if (firewallType == FIREWALL_TUNNEL && !firewallHost.isEmpty() && !firewallUser.isEmpty()) {
				auth = "Basic " + Base64.getEncoder().encodeToString(
						(firewallUser + ":" + firewallPassword).getBytes(StandardCharsets.UTF_8));
			}
			// The header goes only to an HTTP proxy; with a SOCKS firewall or no proxy it is left
			// out.
			if (!auth.isEmpty() && proxy.type() == Proxy.Type.HTTP) {
				con.setRequestProperty("Proxy-Authorization", auth);
			}
			// Fixed-length streaming sends Content-Length and streams the body instead of
			// buffering it.
			con.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = con.getOutputStream()) {
				out.write(body);
			}
			int status = con.getResponseCode();
			// Any status other than 200, including other 2xx codes, is reported as an error with
			// the HTTP status as its code.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new OfxException(status, "HTTP error " + status + ": " + con.getResponseMessage());
			}
			try (InputStream in = con.getInputStream()) {
				byte[] data = in.readAllBytes();
				// The body is unzipped only when the server marks it gzip, whether or not
				// compression was asked for.
				if ("gzip".equalsIgnoreCase(con.getContentEncoding())) {
					data = new GZIPInputStream(new ByteArrayInputStream(data)).readAllBytes();
				}
				return data;
			}
		} finally {
			con.disconnect();
		}
	}

	private Proxy proxy(String host, int port) {
		// A firewall takes precedence over ProxyServer; a firewall type with an empty host falls
		// through to the proxy settings.
		if (firewallType != FIREWALL_NONE && !host.isEmpty()) {
			Proxy.Type type = firewallType == FIREWALL_TUNNEL ? Proxy.Type.HTTP : Proxy.Type.SOCKS;
			// These are JVM-wide system properties, so they stay set for later SOCKS connections
			// in the process.
			if (type == Proxy.Type.SOCKS && !firewallUser.isEmpty()) {
				// java.net's SOCKS client takes its credentials from these properties
				System.setProperty("java.net.socks.username", firewallUser);
				System.setProperty("java.net.socks.password", firewallPassword);
			}
			return new Proxy(type, new InetSocketAddress(host, port));
		}
		if (!setting("ProxyServer").isEmpty()) {
			String p = setting("ProxyPort");
			// A missing ProxyPort defaults to 80; a non-numeric one makes parseInt throw
			// NumberFormatException, which is not an IOException.
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(setting("ProxyServer"), p.isEmpty() ? 80 : Integer.parseInt(p)));
		}
		return Proxy.NO_PROXY;
	}

	private void record(String text) throws OfxException {
		String file = setting("RecordToFile");
		if (file.isEmpty()) {
			return;
		}
		try {
			// CREATE and APPEND make the file grow across requests, with each record ending in
			// CRLF.
			Files.write(Paths.get(file), (text + "\r\n").getBytes(StandardCharsets.ISO_8859_1),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new OfxException(e, 1011, "Cannot write " + file + ": " + e.getMessage());
		}
	}
}
