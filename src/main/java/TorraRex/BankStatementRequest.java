package TorraRex;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Downloads bank statement closing details over OFX and writes them as rows.
 */
public class BankStatementRequest extends ConnectorOperation implements RequestHandler, OfxListener {

	/**
	 * Describes the parameters for this request.
	 */
	public String getRequestInfo() {

		final StringBuffer b = new StringBuffer();

		b.append("<rsb:info desc='Gets transactions of a bank account during a period of time.'>");

		// Add all standard parameters

		b.append(OfxParams.STANDARD_PARAMS);

		// Add specific parameters

		b.append(OfxParams.fiUrlParam("https://online.americanexpress.com/myca/ofxdl/desktop/desktopDownload.do?request_type=nl_ofxdownload"));
		b.append(OfxParams.fiOrgNameParam("AMEX"));
		b.append(OfxParams.fiIdParam("3101"));
		b.append(OfxParams.appIdParam("QWIN"));
		b.append(OfxParams.appVersionParam("1400"));
		b.append(OfxParams.USER_PARAM);
		b.append(OfxParams.PASSWORD_PARAM);
		b.append(OfxParams.bankIdParam(""));
		b.append(OfxParams.BRANCH_ID_PARAM);
		b.append(OfxParams.accountIdParam(""));
		b.append(OfxParams.ACCOUNT_TYPE_PARAM);
		b.append(OfxParams.OFX_READ_FILE_PARAM);
		b.append(OfxParams.OFX_WRITE_FILE_PARAM);
		b.append(OfxParams.LOG_TO_FILE_PARAM);
		b.append(OfxParams.OUTPUT_AGG_PARAM);

		// Filter parameters

		b.append(OfxParams.FILTER_PARAMS);
		b.append(ConnectionParams.MAX_ROWS_INFO);

		b.append(ConnectionParams.VERBOSITY_INFO);
		b.append(ConnectionParams.LOG_FILE_INFO);
		b.append(ConnectionParams.TIMEOUT_INFO);
		b.append(ConnectionParams.OTHER_INFO);

		// Proxy parameters

		b.append(OfxParams.PROXY_INFO);
		b.append(OfxParams.FIREWALL_INFO);
		b.append(OfxParams.SSL_INFO);

		b.append("</rsb:info>");

		return b.toString();
	}

	/**
	 * Downloads the closing details and writes one row per statement.
	 */
	public void process(RequestContext req) throws OfxException2 {

		try {
			BankClosingClient txns = new BankClosingClient();
			request = req;

			txns.setListener(this);

			// Download unless a response file is given

			if (StrUtil.isEmpty(req.get("ofxreadfile"))) {
				txns.setFiUrl(req.get("fi_url"));
				txns.setFiOrgName(req.get("fi_orgname"));
				txns.setFiId(req.get("fi_id"));
				txns.setAppId(req.get("appid"));
				txns.setAppVersion(req.get("appversion"));
				txns.setUser(req.get("user"));
				txns.setPassword(req.get("password"));
				txns.setBankId(req.get("bankid"));
				txns.setAccountId(req.get("accountid"));

				String accountType = req.get("accounttype");

				if (accountType.equals("CHECKING")) {
					txns.setAccountType(OfxParams.ACCOUNT_CHECKING);
				}
				else if (accountType.equals("SAVINGS")) {
					txns.setAccountType(OfxParams.ACCOUNT_SAVINGS);
				}
				else if (accountType.equals("MONEY MARKET")) {
					txns.setAccountType(OfxParams.ACCOUNT_MONEY_MARKET);
				}
				else if (accountType.equals("LINE OF CREDIT")) {
					txns.setAccountType(OfxParams.ACCOUNT_CREDIT_LINE);
				}

				String displayFormat = "MM/dd/yyyy hh:mm:ss a";
				txns.config("DateFormat=" + displayFormat);

				if (!StrUtil.isEmpty(req.get("filter_startdate"))) {
					final DateParser fd = new DateParser();
					txns.setStartDate(fd.parse(req.get("filter_startdate")).format(displayFormat));
				}

				if (!StrUtil.isEmpty(req.get("filter_enddate"))) {
					final DateParser fd = new DateParser();
					txns.setEndDate(fd.parse(req.get("filter_enddate")).format(displayFormat));
				}

				// Record traffic to a file?

				if (!StrUtil.isEmpty(req.get("logtofile"))) {
					txns.config("AllowHTTPCompression=false");
					txns.config("RecordToFile=" + req.get("logtofile"));
				}

				// Handle connection timeout value

				int connTimeoutSecs = IntParser.parse(req.get(ConnectionParams.TIMEOUT));

				if (connTimeoutSecs > 0) {
					txns.setTimeout(connTimeoutSecs);
				}

				// Proxy settings.

				if (!StrUtil.isEmpty(req.get(ConnectionParams.PROXY_SERVER)) && (req.get(ConnectionParams.PROXY_AUTO_DETECT).equals("true") == false)) {

					txns.config("ProxyServer=" + req.get(ConnectionParams.PROXY_SERVER));
					txns.config("ProxyPort=" + req.get(ConnectionParams.PROXY_PORT));

					String proxyAuthScheme = req.get(ConnectionParams.PROXY_AUTH_SCHEME);

					if (!StrUtil.isEmpty(proxyAuthScheme)) {

						if (proxyAuthScheme.equalsIgnoreCase("basic")) {
							txns.config("ProxyAuthScheme=" + ConnectionParams.AUTH_BASIC);
						}
						else if (proxyAuthScheme.equalsIgnoreCase("digest")) {
							txns.config("ProxyAuthScheme=" + ConnectionParams.AUTH_DIGEST);
						}
						else if (proxyAuthScheme.equalsIgnoreCase("proprietary")) {
							txns.config("ProxyAuthScheme=" + ConnectionParams.AUTH_PROPRIETARY);
						}
						else if (proxyAuthScheme.equalsIgnoreCase("none")) {
							txns.config("ProxyAuthScheme=" + ConnectionParams.AUTH_NONE);
						}
						else if (proxyAuthScheme.equalsIgnoreCase("ntlm")) {
							txns.config("ProxyAuthScheme=" + ConnectionParams.AUTH_NTLM);
						}
					}

					if (!StrUtil.isEmpty(req.get(ConnectionParams.PROXY_USER))) {
						txns.config("ProxyUser=" + req.get(ConnectionParams.PROXY_USER));
					}

					if (!StrUtil.isEmpty(req.get(ConnectionParams.PROXY_PASSWORD))) {
						txns.config("ProxyPassword=" + req.get(ConnectionParams.PROXY_PASSWORD));
					}

					String proxyAuthorization = req.get(ConnectionParams.PROXY_AUTHORIZATION);

					if (!StrUtil.isEmpty(proxyAuthorization)) {
						txns.config("ProxyAuthorization=" + proxyAuthorization);
					}

					String proxyType = req.get(ConnectionParams.PROXY_SSL_TYPE);

					if (proxyType.equalsIgnoreCase("auto")) {
						txns.config("ProxySSLType=" + ConnectionParams.SSL_AUTO);
					}
					else if (proxyType.equalsIgnoreCase("always")) {
						txns.config("ProxySSLType=" + ConnectionParams.SSL_ALWAYS);
					}
					else if (proxyType.equalsIgnoreCase("never")) {
						txns.config("ProxySSLType=" + ConnectionParams.SSL_NEVER);
					}
					else if (proxyType.equalsIgnoreCase("tunnel")) {
						txns.config("ProxySSLType=" + ConnectionParams.SSL_TUNNEL);
					}
				}

				// Firewall settings.

				String socksProxyServer = req.get(ConnectionParams.FIREWALL_SERVER);

				if (!StrUtil.isEmpty(socksProxyServer)) {
					txns.resetFirewall();
					txns.setFirewallHost(socksProxyServer);
					txns.setFirewallPort(IntParser.parse(req.get(ConnectionParams.FIREWALL_PORT)));

					String socksProxyUser = req.get(ConnectionParams.FIREWALL_USER);

					if (!StrUtil.isEmpty(socksProxyUser)) {
						txns.setFirewallUser(socksProxyUser);
						txns.setFirewallPassword(req.get(ConnectionParams.FIREWALL_PORT));
					}

					String socksProxyType = req.get(ConnectionParams.FIREWALL_TYPE);

					if (socksProxyType.equalsIgnoreCase("none")) {
						txns.setFirewallType(ConnectionParams.FIREWALL_NONE);
					}
					else if (socksProxyType.equalsIgnoreCase("tunnel")) {
						txns.setFirewallType(ConnectionParams.FIREWALL_TUNNEL);
					}
					else if (socksProxyType.equalsIgnoreCase("socks4")) {
						txns.setFirewallType(ConnectionParams.FIREWALL_SOCKS4);
					}
					else if (socksProxyType.equalsIgnoreCase("socks5")) {
						txns.setFirewallType(ConnectionParams.FIREWALL_SOCKS5);
					}
				}

				// Options

				if (req.valueCount(ConnectionParams.OTHER) > 0) {

					int numOptions = req.getParams().count(ConnectionParams.OTHER);

					for (int i = 0; i < numOptions; i++) {
						txns.config(req.getAt(ConnectionParams.OTHER, i));
					}
				}

				OfxException2 warning = null;

				try {
					txns.listClosingDetails();
				}
				catch (Exception thrown) {
					warning = new OfxException2("ListBankClosingDetails:" + ErrorText.describe(thrown), ErrorText.detail(thrown));
				}

				// Write the response file

				if (!StrUtil.isEmpty(req.get("ofxwritefile"))) {
					txns.saveResponse(req.get("ofxwritefile"));
				}

				// Write request and response to the log file?

				String logFile = "";

				if (StrUtil.parseIntOr(req.get("verbosity"), 0) >= 2) {
					logFile = StrUtil.valueOr(req.get("logfile"), "");
				}

				if (!StrUtil.isEmpty(logFile)) {

					LogFile.open(logFile).write(2, "[Request]" + txns.getRequestText());
					LogFile.open(logFile).write(2, "[Response]" + txns.getResponseText());
				}

				// Throw the saved error, if any
				if (warning != null) {
					throw warning;
				}
			}
			else {
				txns.loadResponse(req.readFile(req.get("ofxreadfile")));
			}

			// Sort the statements by opening date

			final ArrayList qtSorted = new ArrayList();

			for (int i = 0; i < txns.getClosingCount(); i++) {
				qtSorted.add(new SortableRow(i, txns.getDateOpen(i)));
			}

			Collections.sort(qtSorted);

			// Create result

			for (int i = 0, j; i < txns.getClosingCount(); i++) {

				// At limit?

				if (!StrUtil.isEmpty(req.get("filter_maxrows")) && (i > StrUtil.parseInt(req.get("filter_maxrows")))) {
					break;
				}

				// ASC reads the sorted list from the end

				if (req.get("sorttxns").equals("ASC")) {
					j = ((SortableRow) qtSorted.get(txns.getClosingCount() - 1 - i)).getIndex();
				}
				else {
					j = ((SortableRow) qtSorted.get(i)).getIndex();
				}

				req.set("currencycode", txns.getCurrencyCode());

				if (req.get("outputagg").equals("TRUE")) {
					req.set("aggregate", txns.getAggregate(j));
				}
				else {
					req.set("aggregate", "");
				}

				req.set("balanceopening", txns.getBalanceOpening(j));
				req.set("dateopen", txns.getDateOpen(j));
				req.set("dateclose", txns.getDateClose(j));
				req.set("datestart", txns.getDateStart(j));
				req.set("dateend", txns.getDateEnd(j));
				req.set("balanceclosing", txns.getBalanceClosing(j));
				req.set("totalcredit", txns.getTotalCredit(j));
				req.set("totaldebit", txns.getTotalDebit(j));
				req.set("totalfees", txns.getTotalFees(j));
				req.set("totalinterest", txns.getTotalInterest(j));

				// Add row to output

				req.addRow();
			}
		}
		catch (Exception e) {

			// Rethrow

			throw new ConnectorException(e.getMessage());
		}
	}

}
