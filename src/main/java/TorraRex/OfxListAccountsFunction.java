/*
 * Implements the account listing operation. describe returns the XML descriptor of its inputs and
 * outputs. execute builds an OfxClient, then either sends a live account request or loads a saved
 * response file, and writes one output row per account. On the live path, connection inputs, then
 * proxy, firewall and extra config settings are copied to the client before listAccounts runs. A
 * listAccounts error is held back until the response file and the log are written. Every failure
 * leaves execute as an OperationException.
 */
package TorraRex;

/**
 * Lists all accounts at the FI.
 *
 */
public class OfxListAccountsFunction extends ProcedureBase
		implements ProcedureInfo
{

	/**
	 * Fragments are appended in the order the descriptor lists them; the institution and
	 * application inputs get fixed default values.
	 */
	public String describe() {

		StringBuffer buffer = new StringBuffer();
		buffer.append("<rsb:info desc='Lists account information and available services "
						+ "for account accessible by the user.'>");
		buffer.append(OfxConfig.NS_PREFIX_XML);
		buffer.append(OfxConfig.fiUrlInput(
				"https://online.americanexpress.com/myca/ofxdl/desktop/desktopDownload.do?request_type=nl_ofxdownload"));
		buffer.append(OfxConfig.fiOrgNameInput("AMEX"));
		buffer.append(OfxConfig.fiIdInput("3101"));
		buffer.append(OfxConfig.appIdInput("QWIN"));
		buffer.append(OfxConfig.appVersionInput("1400"));
		buffer.append(OfxConfig.USER_INPUT_XML);
		buffer.append(OfxConfig.PASSWORD_INPUT_XML);
		buffer.append(OfxConfig.OFX_VERSION_INPUT_XML);
		buffer.append(OfxConfig.MAX_ROWS_INPUT_XML);
		buffer.append(OfxConfig.FILE_IO_INPUT_XML);
		buffer.append(OfxConfig.LOG_FILE_INPUT_XML);
		buffer.append(OfxConfig.OUTPUT_AGG_INPUT_XML);
		buffer.append(ConnectionConstants.PROXY_INPUTS_XML);
		buffer.append(ConnectionConstants.FIREWALL_INPUTS_XML);
		buffer.append(ConnectionConstants.SSL_INPUTS_XML);
		buffer.append(ConnectionConstants.TIMEOUT_INPUT_XML);
		buffer.append(ConnectionConstants.OTHER_INPUT_XML);
		buffer.append(OfxConfig.ACCOUNT_OUTPUT_XML);
		buffer.append("</rsb:info>");
		return buffer
				.toString();
	}

	public void execute(RequestContext ctx)
			throws OfxException2 {
		try {
			String fiUrl = "";
			String fiOrgName = "";
			String fiId = "";
			String appId = "";
			String versionString = "";
			String userName = "";
			String user_password = "";

			// The context field is set before the function registers itself as the client's
			// listener, so callbacks from the client can reach the request.
			OfxClient ofx = new OfxClient();
			this.context = ctx;
			ofx.setListener(this);

			// An empty ofxreadfile selects the live request; a non-empty one skips every
			// connection setting and only loads the saved response.
			if (StringUtils.isEmpty(ctx.getInput("ofxreadfile"))) {
				fiUrl = ctx.getInput("fi_url");
				ofx.setFiUrl(fiUrl);
				fiOrgName = ctx.getInput("fi_orgname");
				ofx.setFiOrgName(fiOrgName);
				fiId = ctx.getInput("fi_id");
				ofx.setFiId(fiId);
				appId = ctx.getInput("appid");
				ofx.setAppId(appId);
				versionString = ctx.getInput("appversion");
				ofx.setAppVersion(versionString);
				userName = ctx.getInput("user");
				ofx.setUser(userName);
				user_password = ctx.getInput("password");
				ofx.setPassword(user_password);
				ofx.setOfxVersion(ctx.getInput("ofxversion"));
				// When logtofile is given, HTTP compression is switched off before RecordToFile
				// names the file.
				if (!StringUtils.isEmpty(ctx
						.getInput("logtofile"))) {
					ofx
							.config("AllowHTTPCompression=false");
					ofx.config("RecordToFile="
							+ ctx.getInput("logtofile"));
				}
				// A timeout of zero or less is never passed to the client.
				int requestTimeout = IntParser.parse(ctx.getInput(ConnectionConstants.TIMEOUT));
				if (requestTimeout > 0) {
					ofx.setTimeout(requestTimeout);
				}
				// Proxy settings apply only when a proxy server is given and auto-detect is not
				// exactly "true".
				if (!StringUtils.isEmpty(ctx.getInput(ConnectionConstants.PROXY_SERVER))
						&& !ctx.getInput(ConnectionConstants.PROXY_AUTO_DETECT).equals(
								"true")) {
					ofx.config("ProxyServer=" + ctx.getInput(ConnectionConstants.PROXY_SERVER));
					ofx.config("ProxyPort=" + ctx.getInput(ConnectionConstants.PROXY_PORT));
					// Scheme names match ignoring case; a name matching none of the five listed
					// schemes sets no ProxyAuthScheme.
					String ps = ctx.getInput(ConnectionConstants.PROXY_AUTH_SCHEME);
					if (!StringUtils.isEmpty(ps)) {
						if (ps.equalsIgnoreCase("basic")) {
							ofx
									.config("ProxyAuthScheme="
											+ ConnectionConstants.AUTH_SCHEME_BASIC);
						} else if (ps
								.equalsIgnoreCase("digest")) {
							ofx
									.config("ProxyAuthScheme="
											+ ConnectionConstants.AUTH_SCHEME_DIGEST);
						} else if (ps
								.equalsIgnoreCase("proprietary")) {
							ofx
									.config("ProxyAuthScheme="
											+ ConnectionConstants.AUTH_SCHEME_PROPRIETARY);
						} else if (ps.equalsIgnoreCase("none")) {
							ofx
									.config("ProxyAuthScheme="
											+ ConnectionConstants.AUTH_SCHEME_NONE);
						} else if (ps.equalsIgnoreCase("ntlm")) {
							ofx
									.config("ProxyAuthScheme="
											+ ConnectionConstants.AUTH_SCHEME_NTLM);
						}
					}
					if (!StringUtils.isEmpty(ctx
							.getInput(ConnectionConstants.PROXY_USER))) {
						ofx.config("ProxyUser="
								+ ctx.getInput(ConnectionConstants.PROXY_USER));
					}
					if (!StringUtils.isEmpty(ctx
							.getInput(ConnectionConstants.PROXY_PASSWORD))) {
						ofx.config("ProxyPassword="
								+ ctx.getInput(ConnectionConstants.PROXY_PASSWORD));
					}
					String paz = ctx.getInput(ConnectionConstants.PROXY_AUTHORIZATION);
					if (!StringUtils.isEmpty(paz)) {
						ofx.config("ProxyAuthorization=" + paz);
					}
					// Proxy SSL types follow the same rule: matching ignores case, and an
					// unmatched value sets nothing.
					String proxy_ssl_flags = ctx.getInput(ConnectionConstants.PROXY_SSL_TYPE);
					if (proxy_ssl_flags.equalsIgnoreCase("auto")) {
						ofx.config("ProxySSLType="
								+ ConnectionConstants.SSL_TYPE_AUTO);
					} else if (proxy_ssl_flags
							.equalsIgnoreCase("always")) {
						ofx.config("ProxySSLType="
								+ ConnectionConstants.SSL_TYPE_ALWAYS);
					} else if (proxy_ssl_flags
							.equalsIgnoreCase("never")) {
						ofx.config("ProxySSLType="
								+ ConnectionConstants.SSL_TYPE_NEVER);
					} else if (proxy_ssl_flags
							.equalsIgnoreCase("tunnel")) {
						ofx.config("ProxySSLType="
								+ ConnectionConstants.SSL_TYPE_TUNNEL);
					}
				}
				String firewallHost = ctx.getInput(ConnectionConstants.FIREWALL_HOST);
				if (!StringUtils.isEmpty(firewallHost)) {
					// Firewall settings are reset before host, port, user and type are applied.
					// The firewall password is set only when a firewall user is given.
					ofx.resetFirewall();
					ofx.setFirewallHost(firewallHost);
					ofx.setFirewallPort(IntParser
							.parse(ctx.getInput(ConnectionConstants.FIREWALL_PORT)));
					String firewallUser = ctx.getInput(ConnectionConstants.FIREWALL_USER);
					if (!StringUtils.isEmpty(firewallUser)) {
						ofx.setFirewallUser(firewallUser);
						ofx.setFirewallPassword(ctx.getInput(ConnectionConstants.FIREWALL_PASSWORD));
					}
					// A firewall type other than none, tunnel, socks4 or socks5 leads to no
					// setFirewallType call.
					String afwType = ctx.getInput(ConnectionConstants.FIREWALL_TYPE);
					if (afwType.equalsIgnoreCase("none")) {
						ofx.setFirewallType(ConnectionConstants.FIREWALL_TYPE_NONE);
					} else if (afwType
							.equalsIgnoreCase("tunnel")) {
						ofx.setFirewallType(ConnectionConstants.FIREWALL_TYPE_TUNNEL);
					} else if (afwType
							.equalsIgnoreCase("socks4")) {
						ofx.setFirewallType(ConnectionConstants.FIREWALL_TYPE_SOCKS4);
					} else if (afwType
							.equalsIgnoreCase("socks5")) {
						ofx.setFirewallType(ConnectionConstants.FIREWALL_TYPE_SOCKS5);
					}
				}
				// Each OTHER input is passed to config as a raw setting line, in input order.
				if (ctx.getInputCount(ConnectionConstants.OTHER) > 0) {
					int c = ctx.getInputs()
							.count(ConnectionConstants.OTHER);
					for (int i = 0; i < c; i++) {
						ofx.config(ctx.getInputAt(ConnectionConstants.OTHER,
								i));
					}
				}
				// The listAccounts failure is stored rather than thrown, so the response file and
				// the log below are still written. Its code becomes part of the message, as
				// "ListAccounts:" followed by CoreException.codeOf.
				CatalogException exception2throw = null;
				try {
					ofx.listAccounts();
				} catch (Exception eX) {
					exception2throw = new CatalogException(
							"ListAccounts:"
									+ CoreException.codeOf(eX),
							CoreException.messageOf(eX));
				}
				// The response file is written even when the request failed.
				if (!StringUtils
						.isEmpty(ctx.getInput("ofxwritefile"))) {
					ofx.writeResponseFile(ctx.resolvePath(ctx.getInput("ofxwritefile")));
				}
				String logFile = "";
				// Logging needs verbosity 2 or more and a non-empty logfile; otherwise logFile
				// stays empty and nothing is logged.
				int verbosity = StringUtils
						.toInt(ctx.getInput("verbosity"), 0);
				if (verbosity >= 2) {
					logFile = StringUtils.valueOrDefault(ctx
							.getInput("logfile"), "");
				}

				if (!StringUtils.isEmpty(logFile)) {
					// Every occurrence of the password in the request text is masked. An empty
					// password is skipped because String.replace with an empty target would insert
					// the mask between every pair of characters.
					String loggedRequest = String.valueOf(ofx.getRequestText());
					// keep the password out of the log
					if (user_password != null && user_password.length() > 0) {
						loggedRequest = loggedRequest.replace(user_password, "********");
					}
					LogFactory.getLog(logFile).logMessage(2,
							"[Request]" + loggedRequest);
					LogFactory.getLog(logFile).logMessage(2,
							"[Response]" + ofx.getResponseText());
				}
				// The stored error is thrown after the file and the log but before any row is
				// output, so a failed request yields no accounts.
				if (exception2throw != null) {
					throw exception2throw;
				}
			} else {
				ofx.loadResponse(ctx.resolvePath(ctx
						.getInput("ofxreadfile")));
			}
			// Rows stop at the account count or at filter_maxrows, whichever is smaller; an empty
			// filter_maxrows means no limit. For example, 5 accounts with filter_maxrows 3 output
			// accounts 0, 1 and 2. The limit is parsed again on each pass.
			int i = 0;
			while ((i < ofx.getAccountCount())
					&& ((StringUtils.isEmpty(ctx.getInput("filter_maxrows")))
							|| (i < IntParser.parse(ctx
									.getInput("filter_maxrows"))))) {
				ctx.setOutput("accounttype", ofx.getAccountType(i));
				// Aggregate text is output only when outputagg is exactly "TRUE", with case
				// mattering; otherwise an empty value keeps the column present.
				if (ctx.getInput("outputagg").equals(
						"TRUE")) {
					ctx.setOutput("aggregate", ofx.getAggregate(i));
				} else {
					ctx.setOutput("aggregate", "");
				}
				ctx.setOutput("bankid", ofx.getBankId(i));
				ctx.setOutput("branchid", ofx.getBranchId(i));
				// Boolean account flags are output as the strings "true" or "false".
				ctx.setOutput("checking",
						ofx.isChecking(i) ? "true" : "false");
				ctx.setOutput("description", ofx.getDescription(i));
				ctx.setOutput("id", ofx.getAccountId(i));
				ctx.setOutput("istransferdest",
						ofx.isTransferDestination(i) ? "true" : "false");
				ctx.setOutput("istransfersrc",
						ofx.isTransferSource(i) ? "true" : "false");
				ctx.setOutput("key", ofx.getKey(i));
				ctx.setOutput("phone", ofx.getPhone(i));
				ctx.setOutput("servicetype", ofx.getServiceType(i));
				ctx.setOutput("status", ofx.getStatus(i));
				ctx.setOutput("supportdownload",
						ofx.supportsDownload(i) ? "true" : "false");
				ctx.setOutput("usproducttype", ofx.getUsProductType(i));
				ctx.pushRow();
				i++;
			}
		} catch (Exception e) {
			// Every failure, including the stored CatalogException, is rewrapped as an
			// OperationException that carries only its message.
			throw new OperationException(e.getMessage());
		}
	}
	
}
