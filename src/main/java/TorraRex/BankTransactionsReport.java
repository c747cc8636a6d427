/*
 * Builds a transaction report for one bank account. describe returns the procedure's input and
 * output schema as an rsb:info XML string, and execute fills a DataSession, obtains an OFX
 * response and pushes one output row per transaction. execute either configures the session from
 * the request inputs and calls sendRequest, or loads a saved response named by the ofxreadfile
 * input; both paths end in the same sort-and-output loop. The object registers itself as the
 * session's listener and stores the RequestContext in the inherited context field before the
 * session is configured.
 */
package TorraRex;

import java.util.ArrayList;
import java.util.Collections;

//**************************************************************************
// Class BankTransactionsReport
// Gets transactions of a bank account during a period of time.
//**************************************************************************
public class BankTransactionsReport extends ProcedureBase implements OfxEventListener, ProcedureInfo
{
	/**
	 * Concatenates fixed XML fragments in this order: connection, context, filter, file and
	 * network inputs, then account-summary, account and transaction outputs. The order of the
	 * appends is the order the elements appear in the returned string.
	 */
	public String describe()
	{
		StringBuffer sb = new StringBuffer();

		// The opening tag is closed by the final append, so every fragment added in between
		// becomes a child of rsb:info.
		sb.append("<rsb:info desc='Gets transactions of a bank account during a period of time.'>");

		sb.append(OfxConfig.NS_PREFIX_XML);

		// connection-details
		sb.append(OfxConfig.fiUrlInput("https://online.americanexpress.com/myca/ofxdl/desktop/desktopDownload.do?request_type=nl_ofxdownload"));
		// The literal arguments are handed to the OfxConfig fragment builders; execute later reads
		// the caller's values under the matching input names, such as fi_orgname and fi_id.
		sb.append(OfxConfig.fiOrgNameInput("AMEX"));
		sb.append(OfxConfig.fiIdInput("3101"));
		sb.append(OfxConfig.appIdInput("QWIN"));
		sb.append(OfxConfig.appVersionInput("1400"));
		sb.append(OfxConfig.USER_INPUT_XML);
		sb.append(OfxConfig.PASSWORD_INPUT_XML);

		// context-details
		sb.append(OfxConfig.bankIdInput(""));
		sb.append(OfxConfig.ACCOUNT_TYPE_INPUT_XML);
		// The bank id and account id input fragments are built with empty values.
		sb.append(OfxConfig.accountIdInput(""));
		sb.append(OfxConfig.OFX_VERSION_INPUT_XML);

		// transaction filter-details
		sb.append(OfxConfig.START_END_DATE_INPUT_XML);
		sb.append(OfxConfig.SORT_TXNS_INPUT_XML);
		sb.append(OfxConfig.MAX_ROWS_INPUT_XML);

		// file io-details
		sb.append(OfxConfig.FILE_IO_INPUT_XML);
		sb.append(OfxConfig.LOG_FILE_INPUT_XML);

		// connection-details
		sb.append(ConnectionConstants.TIMEOUT_INPUT_XML);
		sb.append(ConnectionConstants.PROXY_INPUTS_XML);
		sb.append(ConnectionConstants.FIREWALL_INPUTS_XML);
		sb.append(ConnectionConstants.OTHER_INPUT_XML);
		sb.append(ConnectionConstants.PROXY_AUTH_INPUTS_XML);

		// account-summary
		sb.append(OfxConfig.AVAIL_BALANCE_OUTPUT_XML);
		sb.append(OfxConfig.AVAIL_BALANCE_DATE_OUTPUT_XML);
		sb.append(OfxConfig.LEDGER_BALANCE_OUTPUT_XML);
		sb.append(OfxConfig.LEDGER_BALANCE_DATE_OUTPUT_XML);
		sb.append(OfxConfig.TOTAL_PRIN_LTD_OUTPUT_XML);
		sb.append(OfxConfig.TOTAL_PRIN_YTD_OUTPUT_XML);

		// account-details
		sb.append(OfxConfig.CURRENCY_CODE_OUTPUT_XML);

		// transaction-details
		sb.append(OfxConfig.TRANSACTION_OUTPUT_XML);

		sb.append("</rsb:info>");
		return sb.toString();
	}

	/**
	 * Any exception raised inside, including the OfxException2 built from a failed request, is
	 * rethrown as a ConnectorException that carries only its message.
	 */
	public void execute(RequestContext context) throws OfxException2
	{
		try
		{
			// 1. initialize
			DataSession session = new DataSession();
			// The context is stored before setListener, so it is already in place by the time the
			// session can call back into this object.
			this.context = context;
			session.setListener(this);

			// 2. fetch banking data from server, or from file
			if (StringUtils.isEmpty(context.getInput("ofxreadfile")))
			{
				// connection-details
				session.setFiUrl(context.getInput("fi_url"));
				session.setFiOrgName(context.getInput("fi_orgname"));
				session.setFiId(context.getInput("fi_id"));
				session.setAppId(context.getInput("appid"));
				session.setAppVersion(context.getInput("appversion"));
				session.setUser(context.getInput("user"));
				session.setPassword(context.getInput("password"));
				session.setOfxVersion(context.getInput("ofxversion"));

				// context-details
				session.setBankId(context.getInput("bankid"));
				session.setAccountId(context.getInput("accountid"));

				// Matching is exact and case sensitive; a value outside the four listed names
				// leaves the session's account type as it was.
				String accountType = context.getInput("accounttype");
				if (accountType.equals("CHECKING"))
					session.setAccountType(OfxConfig.ACCOUNT_TYPE_CHECKING);
				else if (accountType.equals("SAVINGS"))
					session.setAccountType(OfxConfig.ACCOUNT_TYPE_SAVINGS);
				else if (accountType.equals("MONEY MARKET"))
					session.setAccountType(OfxConfig.ACCOUNT_TYPE_MONEY_MARKET);
				else if (accountType.equals("LINE OF CREDIT"))
					session.setAccountType(OfxConfig.ACCOUNT_TYPE_LINE_OF_CREDIT);

				// transaction filter-details
				String dateFormat = "MM/dd/yyyy hh:mm:ss a";
				// The same pattern is given to the session as its DateFormat and used below to
				// format the filter dates, so the dates are written in the format the session is
				// told to expect. hh is the 12-hour field, paired with the a marker.
				session.config("DateFormat=" + dateFormat);

				if (!StringUtils.isEmpty(context.getInput("filter_startdate")))
				{
					DateParser dateParser = new DateParser();
					// The caller's start date is parsed with DateParser and rewritten in
					// dateFormat before it reaches setStartDate; an empty input sets no start
					// date.
					session.setStartDate(dateParser.parse(context.getInput("filter_startdate")).format(dateFormat));
				}

				if (!StringUtils.isEmpty(context.getInput("filter_enddate")))
				{
					DateParser dateParser = new DateParser();
					session.setEndDate(dateParser.parse(context.getInput("filter_enddate")).format(dateFormat));
				}

				// log session data to file 
				if (!StringUtils.isEmpty(context.getInput("logtofile")))
				{
					// When a record file is requested, HTTP compression is switched off before
					// RecordToFile is set.
					session.config("AllowHTTPCompression=false");
					session.config("RecordToFile=" + context.getInput("logtofile"));
				}

				// connection-details     
				int timeout = IntParser.parse(context.getInput(ConnectionConstants.TIMEOUT));
				if (timeout > 0)
					session.setTimeout(timeout);

				// Manual proxy settings are applied only when a proxy server is given and the
				// auto-detect input is not exactly "true".
				if (!StringUtils.isEmpty(context.getInput(ConnectionConstants.PROXY_SERVER)) && !context.getInput(ConnectionConstants.PROXY_AUTO_DETECT).equals("true"))
				{
					session.config("ProxyServer=" + context.getInput(ConnectionConstants.PROXY_SERVER));
					session.config("ProxyPort=" + context.getInput(ConnectionConstants.PROXY_PORT));

					String proxyAuthScheme = context.getInput(ConnectionConstants.PROXY_AUTH_SCHEME);
					if (!StringUtils.isEmpty(proxyAuthScheme))
					{
						// Scheme names are matched ignoring case; a name outside the five listed
						// sets no ProxyAuthScheme.
						if (proxyAuthScheme.equalsIgnoreCase("basic"))
							session.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_BASIC);
						else if (proxyAuthScheme.equalsIgnoreCase("digest"))
							session.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_DIGEST);
						else if (proxyAuthScheme.equalsIgnoreCase("proprietary"))
							session.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_PROPRIETARY);
						else if (proxyAuthScheme.equalsIgnoreCase("none"))
							session.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_NONE);
						else if (proxyAuthScheme.equalsIgnoreCase("ntlm"))
							session.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_NTLM);
					}

					if (!StringUtils.isEmpty(context.getInput(ConnectionConstants.PROXY_USER)))
						session.config("ProxyUser=" + context.getInput(ConnectionConstants.PROXY_USER));

					if (!StringUtils.isEmpty(context.getInput(ConnectionConstants.PROXY_PASSWORD)))
						session.config("ProxyPassword=" + context.getInput(ConnectionConstants.PROXY_PASSWORD));

					String proxyAuthorization = context.getInput(ConnectionConstants.PROXY_AUTHORIZATION);
					if (!StringUtils.isEmpty(proxyAuthorization))
						session.config("ProxyAuthorization=" + proxyAuthorization);

					String proxySslMode = context.getInput(ConnectionConstants.PROXY_SSL_TYPE);
					// An SSL type matching none of the four names sets no ProxySSLType.
					if (proxySslMode.equalsIgnoreCase("auto"))
						session.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_AUTO);
					else if (proxySslMode.equalsIgnoreCase("always"))
						session.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_ALWAYS);
					else if (proxySslMode.equalsIgnoreCase("never"))
						session.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_NEVER);
					else if (proxySslMode.equalsIgnoreCase("tunnel"))
						session.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_TUNNEL);
				}

				String socksServer = context.getInput(ConnectionConstants.FIREWALL_HOST);
				if (!StringUtils.isEmpty(socksServer))
				{
					// resetFirewall runs first, ahead of the host, port, user and type setters for
					// the SOCKS firewall.
					session.resetFirewall();
					session.setFirewallHost(socksServer);
					session.setFirewallPort(IntParser.parse(context.getInput(ConnectionConstants.FIREWALL_PORT)));

					String socksUser = context.getInput(ConnectionConstants.FIREWALL_USER);
					// The firewall password is set only together with a non-empty user.
					if (!StringUtils.isEmpty(socksUser))
					{
						session.setFirewallUser(socksUser);
						session.setFirewallPassword(context.getInput(ConnectionConstants.FIREWALL_PASSWORD));
					}

					String socksType = context.getInput(ConnectionConstants.FIREWALL_TYPE);
					if (socksType.equalsIgnoreCase("none"))
						session.setFirewallType(ConnectionConstants.FIREWALL_TYPE_NONE);
					else if (socksType.equalsIgnoreCase("tunnel"))
						session.setFirewallType(ConnectionConstants.FIREWALL_TYPE_TUNNEL);
					else if (socksType.equalsIgnoreCase("socks4"))
						session.setFirewallType(ConnectionConstants.FIREWALL_TYPE_SOCKS4);
					else if (socksType.equalsIgnoreCase("socks5"))
						session.setFirewallType(ConnectionConstants.FIREWALL_TYPE_SOCKS5);
				}

				// custom headers
				if (context.getInputCount(ConnectionConstants.OTHER) > 0)
				{
					// Each value of the repeated OTHER input is passed to config unchanged, one
					// call per value, in input order.
					int size = context.getInputs().count(ConnectionConstants.OTHER);
					for (int i = 0; i < size; i++)
						session.config(context.getInputAt(ConnectionConstants.OTHER, i));
				}

				// 3. download data from server
				OfxException2 error = null;
				// A failed request is held in error rather than thrown at once, so the response
				// file and the request and response log below are still written; it is rethrown
				// after them.
				try
				{
					session.sendRequest();
				}
				catch (Exception ex)
				{
					// The code part is "ListBankTransactions:" followed by ErrorUtils.codeOf, and
					// the message comes from ErrorUtils.messageOf.
					error = new OfxException2("ListBankTransactions:" +
						ErrorUtils.codeOf(ex), ErrorUtils.messageOf(ex));
				}

				if (!StringUtils.isEmpty(context.getInput("ofxwritefile")))
					session.writeResponseFile(context.resolvePath(context.getInput("ofxwritefile")));

				String logfile = "";
				// A log file is used only at verbosity 2 or higher, with 0 as the fallback value
				// given to toInt; at lower verbosity logfile stays empty and nothing is logged.
				int verbosity = StringUtils.toInt(context.getInput("verbosity"), 0);
				if (verbosity >= 2)
					logfile = StringUtils.valueOrDefault(context.getInput("logfile"), "");

				if (!StringUtils.isEmpty(logfile))
				{
					// Request and response text are written to the same named log at level 2,
					// request first.
					LogFactory.getLog(logfile).logMessage(2, "[Request]" + session.getRequestText());
					LogFactory.getLog(logfile).logMessage(2, "[Response]" + session.getResponseText());
				}

				if (error != null)
					throw error;
			}
			else
				session.loadResponse(context.resolvePath(context.getInput("ofxreadfile")));

			// 4. sort and output
			ArrayList rows = new ArrayList();
			// Each SortableRow pairs a transaction's session index with its posted date, so after
			// sorting, getIndex maps a sorted position back to the session index.
			for (int j = 0; j < session.getTransactionCount(); j++)
				rows.add(new SortableRow(j, session.getTransactionDatePosted(j)));
			Collections.sort(rows);

			// rowcount counts the rows pushed and i is the session index chosen for that row; the
			// loop runs once per transaction unless filter_maxrows ends it early.
			for (int i = 0, rowcount = 0; rowcount < session.getTransactionCount(); rowcount++)
			{
				// filter_maxrows is parsed on every pass; with a value of 5 the loop breaks when
				// rowcount reaches 5, so rows 0 through 4 are pushed.
				if (!StringUtils.isEmpty(context.getInput("filter_maxrows")) &&
					rowcount >= IntParser.parse(context.getInput("filter_maxrows")))
					break;

				// With "ASC" the sorted list is read from its last element down: for 3
				// transactions, rowcount 0, 1 and 2 take rows.get(2), rows.get(1) and rows.get(0).
				// Any other value reads from the front.
				if (context.getInput("sorttxns").equals("ASC"))
					i = ((SortableRow)rows.get(session.getTransactionCount() - 1 - rowcount)).getIndex();
				else
					i = ((SortableRow)rows.get(rowcount)).getIndex();

				// account-summary
				context.setOutput("availbalance", session.getAvailableBalance());
				// The account-level outputs, from availbalance through currencycode, do not depend
				// on i and are set again with the same values on every row.
				context.setOutput("availbalancedate", session.getAvailableBalanceDate());
				context.setOutput("ledgerbalance", session.getLedgerBalance());
				context.setOutput("ledgerbalancedate", session.getLedgerBalanceDate());

				// account-details
				context.setOutput("currencycode", session.getCurrencyCode());

				// transaction-details
				if (context.getInput("outputagg").equals("TRUE"))
					context.setOutput("aggregate", session.getTransactionAggregate(i));
				else
					context.setOutput("aggregate", "");

				// Every transaction field is read at the session index i, not at rowcount, so the
				// row follows the sorted order.
				context.setOutput("amount", session.getTransactionAmount(i));
				context.setOutput("date", session.getTransactionDate(i));
				context.setOutput("dateposted", session.getTransactionDatePosted(i));
				context.setOutput("escrow", session.getTransactionEscrow(i));
				context.setOutput("fitid", session.getTransactionFitId(i));
				context.setOutput("interest", session.getTransactionInterest(i));
				context.setOutput("memo", session.getTransactionMemo(i));
				context.setOutput("payeename", session.getTransactionPayeeName(i));
				context.setOutput("principal", session.getTransactionPrincipal(i));
				context.setOutput("txntypedesc", session.getTransactionTypeDescription(i));
				context.setOutput("checknumber", session.getTransactionCheckNumber(i));
				context.setOutput("imageref", session.getTransactionImageRef(i));
				context.setOutput("imagereftype", session.getTransactionImageRefType(i));

				// pushRow emits the outputs set on this pass as one result row.
				context.pushRow();
			}
		}
		catch (Exception ex)
		{
			throw new ConnectorException(ex.getMessage());
		}
	}
}
