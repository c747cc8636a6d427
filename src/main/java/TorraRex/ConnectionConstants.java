/*
 * Holds the connection-string keys, the integer codes of the enumerated settings and ready-made
 * input-description fragments, all as static finals. The private constructor keeps anyone from
 * creating an instance. Each code group is numbered from 0 in the same order as the values
 * attribute of its matching input fragment, so a code can be read as a position in that list.
 */
package TorraRex;

/**
 * The connection inputs of the OFX operations (named as the connection string's keys, which reach
 * the operations through ConnectionParamsBuilder), the codes that the HTTP connector is configured
 * with, and the info text of those inputs.
 */
final class ConnectionConstants {

	/**
	 * No instances; only the static constants are used.
	 */
	private ConnectionConstants() {
	}

	/**
	 * The keys are all lower case and match the name attribute of the input fragments below.
	 */
	static final String TIMEOUT = "timeout";
	static final String PROXY_SERVER = "proxyserver";
	static final String PROXY_AUTO_DETECT = "proxyautodetect";
	static final String PROXY_PORT = "proxyport";
	static final String PROXY_AUTH_SCHEME = "proxyauthscheme";
	static final String PROXY_USER = "proxyuser";
	static final String PROXY_PASSWORD = "proxypassword";
	static final String PROXY_AUTHORIZATION = "proxyauthorization";
	static final String PROXY_SSL_TYPE = "proxyssltype";
	static final String FIREWALL_HOST = "firewallserver";
	static final String FIREWALL_PORT = "firewallport";
	static final String FIREWALL_USER = "firewalluser";
	static final String FIREWALL_PASSWORD = "firewallpassword";
	static final String FIREWALL_TYPE = "firewalltype";
	/**
	 * Key for the extra connector settings; OTHER_INPUT_XML says it may be given more than once.
	 */
	static final String OTHER = "other";

	// ProxyAuthScheme= codes
	static final int AUTH_SCHEME_BASIC = 0;
	/**
	 * Matches the values list in PROXY_AUTH_INPUTS_XML: BASIC is 0 and DIGEST is 1. For example,
	 * NONE is entry 3 of that list and equals AUTH_SCHEME_NONE.
	 */
	static final int AUTH_SCHEME_DIGEST = 1;
	static final int AUTH_SCHEME_PROPRIETARY = 2;
	static final int AUTH_SCHEME_NONE = 3;
	static final int AUTH_SCHEME_NTLM = 4;

	// ProxySSLType= codes
	static final int SSL_TYPE_AUTO = 0;
	/**
	 * Follows the values 'AUTO,ALWAYS,NEVER,TUNNEL' in SSL_INPUTS_XML, so TUNNEL is entry 3.
	 */
	static final int SSL_TYPE_ALWAYS = 1;
	static final int SSL_TYPE_NEVER = 2;
	static final int SSL_TYPE_TUNNEL = 3;

	// setFirewallType codes
	static final int FIREWALL_TYPE_NONE = 0;
	/**
	 * Follows 'NONE,TUNNEL,SOCKS4,SOCKS5' in FIREWALL_INPUTS_XML, so SOCKS5 is entry 3.
	 */
	static final int FIREWALL_TYPE_TUNNEL = 1;
	static final int FIREWALL_TYPE_SOCKS4 = 2;
	static final int FIREWALL_TYPE_SOCKS5 = 3;

	static final String USER_AGENT = "TorraRex OFX provider";

	/**
	 * Each fragment is a run of input elements joined with '+'. Their name attributes repeat the
	 * keys above, so renaming a key means editing the fragment too.
	 */
	static final String PROXY_INPUTS_XML =
		"<input name=proxyserver desc='Host name or IP address of the HTTP proxy.' />" +
		"<input name=proxyport desc='Port of the HTTP proxy.' />" +
		"<input name=proxyautodetect desc='Whether to take the proxy settings of the system (true) instead of proxyserver.' values='true,false' />";

	static final String PROXY_AUTH_INPUTS_XML =
		"<input name=proxyauthscheme desc='Authentication scheme of the proxy.' values='BASIC,DIGEST,PROPRIETARY,NONE,NTLM' />" +
		"<input name=proxyuser desc='User name at the proxy.' />" +
		"<input name=proxypassword desc='Password at the proxy.' />" +
		"<input name=proxyauthorization desc='Proxy-Authorization header value, for the PROPRIETARY scheme.' />";

	static final String SSL_INPUTS_XML =
		"<input name=proxyssltype desc='When to tunnel SSL through the proxy.' values='AUTO,ALWAYS,NEVER,TUNNEL' />";

	static final String FIREWALL_INPUTS_XML =
		"<input name=firewallserver desc='Host name or IP address of the firewall (SOCKS or tunnel proxy).' />" +
		"<input name=firewallport desc='Port of the firewall.' />" +
		"<input name=firewalluser desc='User name at the firewall.' />" +
		"<input name=firewallpassword desc='Password at the firewall.' />" +
		"<input name=firewalltype desc='Type of the firewall.' values='NONE,TUNNEL,SOCKS4,SOCKS5' />";

	static final String TIMEOUT_INPUT_XML =
		"<input name=timeout desc='Seconds to wait for the financial institution.' />";

	static final String OTHER_INPUT_XML =
		"<input name=other desc='Further connector settings, each as Name=Value; may be given more than once.' />";
}
