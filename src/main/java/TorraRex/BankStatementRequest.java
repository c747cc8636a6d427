/*
 * Builds an XML description of this request's inputs and, on execute, configures a bank closing
 * client from the request's inputs or loads a saved response file instead. It then sorts the
 * statement closings by opening date and writes one output row per closing. The client reports
 * back to this object, which is registered as its OfxEventListener. In download mode, a send error
 * is held until the response file and the log have been written, and is then thrown. Any exception
 * leaving the try block is rewrapped in a ConnectorException.
 */
package TorraRex;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Downloads bank statement closing details over OFX and writes them as rows.
 */
public class BankStatementRequest extends ProcedureBase implements ProcedureInfo, OfxEventListener {

	/**
	 * Describes the parameters for this request.
	 */
	public String describe() {

		final StringBuffer b = new StringBuffer();

		// The opening and closing rsb:info tags must stay paired, because every input fragment is
		// appended between them in the order it should appear in the returned XML.
		b.append("<rsb:info desc='Gets transactions of a bank account during a period of time.'>");

		// Add all standard parameters

		b.append(OfxConfig.NS_PREFIX_XML);

		// Add specific parameters

		b.append(OfxConfig.fiUrlInput("https://online.americanexpress.com/myca/ofxdl/desktop/desktopDownload.do?request_type=nl_ofxdownload"));
		b.append(OfxConfig.fiOrgNameInput("AMEX"));
		b.append(OfxConfig.fiIdInput("3101"));
		b.append(OfxConfig.appIdInput("QWIN"));
		b.append(OfxConfig.appVersionInput("1400"));
		b.append(OfxConfig.USER_INPUT_XML);
		b.append(OfxConfig.PASSWORD_INPUT_XML);
		// The bank and account id inputs get empty strings, unlike the fixed institution values
		// passed above.
		b.append(OfxConfig.bankIdInput(""));
		b.append(OfxConfig.BRANCH_ID_INPUT_XML);
		b.append(OfxConfig.accountIdInput(""));
		b.append(OfxConfig.ACCOUNT_TYPE_INPUT_XML);
		b.append(OfxConfig.OFX_VERSION_INPUT_XML);
		b.append(OfxConfig.FILE_IO_INPUT_XML);
		b.append(OfxConfig.LOG_TO_FILE_INPUT_XML);
		b.append(OfxConfig.OUTPUT_AGG_INPUT_XML);

		// Filter parameters

		b.append(OfxConfig.START_END_DATE_INPUT_XML);
		b.append(OfxConfig.MAX_ROWS_INPUT_XML);

		b.append(OfxConfig.VERBOSITY_INPUT_XML);
		b.append(OfxConfig.LOG_FILE_INPUT_XML);
		// Connection inputs are described through ConnectionConstants, and execute reads them back
		// through the same constants, such as TIMEOUT, OTHER and the proxy and firewall names.
		b.append(ConnectionConstants.TIMEOUT_INPUT_XML);
		b.append(ConnectionConstants.OTHER_INPUT_XML);

		// Proxy parameters

		b.append(ConnectionConstants.PROXY_INPUTS_XML);
		b.append(ConnectionConstants.FIREWALL_INPUTS_XML);
		b.append(ConnectionConstants.SSL_INPUTS_XML);

		b.append("</rsb:info>");

		return b.toString();
	}

	/**
	 * Downloads the closing details and writes one row per statement.
	 */
	public void execute(RequestContext req) throws OfxException2 {

		try {
			BankClosingClient txns = new BankClosingClient();
			// The inherited context is stored before any client call, since this object is
			// registered as the client's listener on the next line.
			context = req;

			txns.setListener(this);

			// Download unless a response file is given

			if (StringUtils.isEmpty(req.getInput("ofxreadfile"))) {
				// Everything from here to the saved-error throw applies only to a live download;
				// when a read file is given, these inputs are ignored and only loadResponse runs.
				txns.setFiUrl(req.getInput("fi_url"));
				txns.setFiOrgName(req.getInput("fi_orgname"));
				txns.setFiId(req.getInput("fi_id"));
				txns.setAppId(req.getInput("appid"));
				txns.setAppVersion(req.getInput("appversion"));
				txns.setUser(req.getInput("user"));
				txns.setPassword(req.getInput("password"));
				txns.setOfxVersion(req.getInput("ofxversion"));
				txns.setBankId(req.getInput("bankid"));
				txns.setAccountId(req.getInput("accountid"));

				String accountType = req.getInput("accounttype");

				// Matching is case-sensitive, unlike the proxy and firewall choices below, and an
				// account type other than these four strings leaves the client's account type
				// unset.
				if (accountType.equals("CHECKING")) {
					txns.setAccountType(OfxConfig.ACCOUNT_TYPE_CHECKING);
				}
				else if (accountType.equals("SAVINGS")) {
					txns.setAccountType(OfxConfig.ACCOUNT_TYPE_SAVINGS);
				}
				else if (accountType.equals("MONEY MARKET")) {
					txns.setAccountType(OfxConfig.ACCOUNT_TYPE_MONEY_MARKET);
				}
				else if (accountType.equals("LINE OF CREDIT")) {
					txns.setAccountType(OfxConfig.ACCOUNT_TYPE_LINE_OF_CREDIT);
				}

				// One pattern both configures the client's DateFormat and formats the filter
				// dates, so the start and end strings always match it; hh with a gives a 12-hour
				// clock with an AM/PM marker.
				String displayFormat = "MM/dd/yyyy hh:mm:ss a";
				txns.config("DateFormat=" + displayFormat);

				if (!StringUtils.isEmpty(req.getInput("filter_startdate"))) {
					txns.setStartDate(DateParser.parse(req.getInput("filter_startdate")).format(displayFormat));
				}

				if (!StringUtils.isEmpty(req.getInput("filter_enddate"))) {
					txns.setEndDate(DateParser.parse(req.getInput("filter_enddate")).format(displayFormat));
				}

				// Record traffic to a file?

				if (!StringUtils.isEmpty(req.getInput("logtofile"))) {
					// Compression is disabled whenever traffic recording is requested, and the
					// logtofile input is passed as the RecordToFile setting.
					txns.config("AllowHTTPCompression=false");
					txns.config("RecordToFile=" + req.getInput("logtofile"));
				}

				// Handle connection timeout value

				int connTimeoutSecs = IntParser.parse(req.getInput(ConnectionConstants.TIMEOUT));

				// A parsed value of zero or less leaves the client's timeout untouched.
				if (connTimeoutSecs > 0) {
					txns.setTimeout(connTimeoutSecs);
				}

				// Proxy settings.

				if (!StringUtils.isEmpty(req.getInput(ConnectionConstants.PROXY_SERVER)) && (req.getInput(ConnectionConstants.PROXY_AUTO_DETECT).equals("true") == false)) {

					// Explicit proxy settings apply only when a server is given and the
					// auto-detect input is not the exact string "true".
					txns.config("ProxyServer=" + req.getInput(ConnectionConstants.PROXY_SERVER));
					txns.config("ProxyPort=" + req.getInput(ConnectionConstants.PROXY_PORT));

					String proxyAuthScheme = req.getInput(ConnectionConstants.PROXY_AUTH_SCHEME);

					if (!StringUtils.isEmpty(proxyAuthScheme)) {

						// Scheme names are matched case-insensitively, and an unrecognized scheme
						// sends no ProxyAuthScheme setting.
						if (proxyAuthScheme.equalsIgnoreCase("basic")) {
							txns.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_BASIC);
						}
						else if (proxyAuthScheme.equalsIgnoreCase("digest")) {
							txns.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_DIGEST);
						}
						else if (proxyAuthScheme.equalsIgnoreCase("proprietary")) {
							txns.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_PROPRIETARY);
						}
						else if (proxyAuthScheme.equalsIgnoreCase("none")) {
							txns.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_NONE);
						}
						else if (proxyAuthScheme.equalsIgnoreCase("ntlm")) {
							txns.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_NTLM);
						}
					}

					if (!StringUtils.isEmpty(req.getInput(ConnectionConstants.PROXY_USER))) {
						txns.config("ProxyUser=" + req.getInput(ConnectionConstants.PROXY_USER));
					}

					if (!StringUtils.isEmpty(req.getInput(ConnectionConstants.PROXY_PASSWORD))) {
						txns.config("ProxyPassword=" + req.getInput(ConnectionConstants.PROXY_PASSWORD));
					}

					String proxyAuthorization = req.getInput(ConnectionConstants.PROXY_AUTHORIZATION);

					if (!StringUtils.isEmpty(proxyAuthorization)) {
						txns.config("ProxyAuthorization=" + proxyAuthorization);
					}

					String proxyType = req.getInput(ConnectionConstants.PROXY_SSL_TYPE);

					// An unrecognized SSL type sends no ProxySSLType setting.
					if (proxyType.equalsIgnoreCase("auto")) {
						txns.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_AUTO);
					}
					else if (proxyType.equalsIgnoreCase("always")) {
						txns.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_ALWAYS);
					}
					else if (proxyType.equalsIgnoreCase("never")) {
						txns.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_NEVER);
					}
					else if (proxyType.equalsIgnoreCase("tunnel")) {
						txns.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_TUNNEL);
					}
				}

				// Firewall settings.

				String socksProxyServer = req.getInput(ConnectionConstants.FIREWALL_HOST);

				if (!StringUtils.isEmpty(socksProxyServer)) {
					// The firewall is reset before host and port are set, and a firewall password
					// is passed only when a firewall user is also given.
					txns.resetFirewall();
					txns.setFirewallHost(socksProxyServer);
					txns.setFirewallPort(IntParser.parse(req.getInput(ConnectionConstants.FIREWALL_PORT)));

					String socksProxyUser = req.getInput(ConnectionConstants.FIREWALL_USER);

					if (!StringUtils.isEmpty(socksProxyUser)) {
						txns.setFirewallUser(socksProxyUser);
						txns.setFirewallPassword(req.getInput(ConnectionConstants.FIREWALL_PASSWORD));
					}

					String socksProxyType = req.getInput(ConnectionConstants.FIREWALL_TYPE);

					// An unrecognized type string sets no firewall type.
					if (socksProxyType.equalsIgnoreCase("none")) {
						txns.setFirewallType(ConnectionConstants.FIREWALL_TYPE_NONE);
					}
					else if (socksProxyType.equalsIgnoreCase("tunnel")) {
						txns.setFirewallType(ConnectionConstants.FIREWALL_TYPE_TUNNEL);
					}
					else if (socksProxyType.equalsIgnoreCase("socks4")) {
						txns.setFirewallType(ConnectionConstants.FIREWALL_TYPE_SOCKS4);
					}
					else if (socksProxyType.equalsIgnoreCase("socks5")) {
						txns.setFirewallType(ConnectionConstants.FIREWALL_TYPE_SOCKS5);
					}
				}

				// Options

				if (req.getInputCount(ConnectionConstants.OTHER) > 0) {

					// Each repeated OTHER input is passed as-is to config, in order and after
					// every setting above.
					int numOptions = req.getInputs().count(ConnectionConstants.OTHER);

					for (int i = 0; i < numOptions; i++) {
						txns.config(req.getInputAt(ConnectionConstants.OTHER, i));
					}
				}

				// The send error is held rather than thrown, so the response file and the
				// request/response log are still written for a failed download.
				OfxException2 error = null;

				try {
					txns.sendRequest();
				}
				catch (Exception thrown) {
					// The error code joins the ListBankClosingDetails: prefix with AppException's
					// code for the caught exception.
					error = new OfxException2("ListBankClosingDetails:" + AppException.codeOf(thrown), AppException.messageOf(thrown));
				}

				// Write the response file

				if (!StringUtils.isEmpty(req.getInput("ofxwritefile"))) {
					txns.writeResponseFile(req.resolvePath(req.getInput("ofxwritefile")));
				}

				// Write request and response to the log file?

				String logFile = "";

				// Logging needs both a verbosity of 2 or more and a named log file; a verbosity
				// that does not parse falls back to 0.
				if (StringUtils.toInt(req.getInput("verbosity"), 0) >= 2) {
					logFile = StringUtils.valueOrDefault(req.getInput("logfile"), "");
				}

				if (!StringUtils.isEmpty(logFile)) {

					LogFactory.getLog(logFile).logMessage(2, "[Request]" + txns.getRequestText());
					LogFactory.getLog(logFile).logMessage(2, "[Response]" + txns.getResponseText());
				}

				// Throw the saved error, if any
				if (error != null) {
					// The outer catch rewraps this error, like any other, into a
					// ConnectorException that carries only its message.
					throw error;
				}
			}
			else {
				// With a read file, no request is sent and none of the connection inputs are used.
				txns.loadResponse(req.resolvePath(req.getInput("ofxreadfile")));
			}

			// Sort the statements by opening date

			final ArrayList qtSorted = new ArrayList();

			// Each SortableRow pairs a closing's original index with its opening date, so that
			// after sorting the index maps back to the client's per-closing getters.
			for (int i = 0; i < txns.getClosingCount(); i++) {
				qtSorted.add(new SortableRow(i, txns.getDateOpen(i)));
			}

			Collections.sort(qtSorted);

			// Create result

			for (int i = 0, j; i < txns.getClosingCount(); i++) {

				// At limit?

				if (!StringUtils.isEmpty(req.getInput("filter_maxrows")) && (i >= IntParser.parse(req.getInput("filter_maxrows")))) {
					// filter_maxrows caps the row count, and an empty input means no cap; with a
					// limit of 3, rows for i = 0, 1 and 2 are written and i = 3 stops the loop.
					break;
				}

				// ASC reads the sorted list from the end

				if (req.getInput("sorttxns").equals("ASC")) {
					// j is the original closing index; with 4 closings, ASC maps i = 0 to sorted
					// position 3, while any other sorttxns value reads the sorted list from the
					// front.
					j = ((SortableRow) qtSorted.get(txns.getClosingCount() - 1 - i)).getIndex();
				}
				else {
					j = ((SortableRow) qtSorted.get(i)).getIndex();
				}

				// The currency code is one value for the whole response and is repeated on every
				// row.
				req.setOutput("currencycode", txns.getCurrencyCode());

				// Only the exact string TRUE includes the aggregate; otherwise the column is
				// written empty, so every row keeps the same columns.
				if (req.getInput("outputagg").equals("TRUE")) {
					req.setOutput("aggregate", txns.getAggregate(j));
				}
				else {
					req.setOutput("aggregate", "");
				}

				req.setOutput("balanceopening", txns.getBalanceOpening(j));
				req.setOutput("dateopen", txns.getDateOpen(j));
				req.setOutput("dateclose", txns.getDateClose(j));
				req.setOutput("datestart", txns.getDateStart(j));
				req.setOutput("dateend", txns.getDateEnd(j));
				req.setOutput("balanceclosing", txns.getBalanceClosing(j));
				req.setOutput("totalcredit", txns.getTotalCredit(j));
				req.setOutput("totaldebit", txns.getTotalDebit(j));
				req.setOutput("totalfees", txns.getTotalFees(j));
				req.setOutput("totalinterest", txns.getTotalInterest(j));

				// Add row to output

				req.pushRow();
			}
		}
		catch (Exception e) {

			// Rethrow

			throw new ConnectorException(e.getMessage());
		}
	}

}
