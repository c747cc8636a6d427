package TorraRex;

import java.util.ArrayList;
import java.util.Collections;

//**************************************************************************
// Class BankTransactionsReport
// Gets transactions of a bank account during a period of time.
//**************************************************************************
public class BankTransactionsReport extends ProcedureBase implements SessionListener, ProcedureInfo
{
	public String getInfoXml()
	{
		StringBuffer sb = new StringBuffer();

		sb.append("<rsb:info desc='Gets transactions of a bank account during a period of time.'>");

		sb.append(OfxConfig.NS_PREFIX_XML);

		// connection-details
		sb.append(OfxConfig.fiUrlInput("https://online.americanexpress.com/myca/ofxdl/desktop/desktopDownload.do?request_type=nl_ofxdownload"));
		sb.append(OfxConfig.fiOrgNameInput("AMEX"));
		sb.append(OfxConfig.fiIdInput("3101"));
		sb.append(OfxConfig.appIdInput("QWIN"));
		sb.append(OfxConfig.appVersionInput("1400"));
		sb.append(OfxConfig.USER_INPUT_XML);
		sb.append(OfxConfig.PASSWORD_INPUT_XML);

		// context-details
		sb.append(OfxConfig.bankIdInput(""));
		sb.append(OfxConfig.ACCOUNT_TYPE_INPUT_XML);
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
		sb.append(ConnectionConstants.CONNECTION_SETTINGS_INPUT_XML);
		sb.append(ConnectionConstants.PROXY_SETTINGS_INPUT_XML);
		sb.append(ConnectionConstants.SOCKS_SETTINGS_INPUT_XML);
		sb.append(ConnectionConstants.CUSTOM_HTTP_HEADERS_INPUT_XML);
		sb.append(ConnectionConstants.ADDITIONAL_SETTINGS_INPUT_XML);

		// account-summary
		sb.append(OfxConfig.AVAIL_BALANCE_OUTPUT_XML);
		sb.append(OfxConfig.AVAIL_BALANCE_DATE_OUTPUT_XML);
		sb.append(OfxConfig.PRIN_BALANCE_OUTPUT_XML);
		sb.append(OfxConfig.PRIN_BALANCE_DATE_OUTPUT_XML);
		sb.append(OfxConfig.TOTAL_PRIN_LTD_OUTPUT_XML);
		sb.append(OfxConfig.TOTAL_PRIN_YTD_OUTPUT_XML);

		// account-details
		sb.append(OfxConfig.CURRENCY_CODE_OUTPUT_XML);

		// transaction-details
		sb.append(OfxConfig.TRANSACTION_OUTPUT_XML);

		sb.append("</rsb:info>");
		return sb.toString();
	}

	public void execute(RequestContext context) throws OfxException2
	{
		try
		{
			// 1. initialize
			DataSession session = new DataSession();
			this.context = context;
			session.setListener(this);

			// 2. fetch banking data from server, or from file
			if (StringUtils.isEmpty(context.getInput("ofxreadfile")))
			{
				// connection-details
				session.setFIUrl(context.getInput("fi_url"));
				session.setFIOrganization(context.getInput("fi_orgname"));
				session.setFIId(context.getInput("fi_id"));
				session.setApplicationId(context.getInput("appid"));
				session.setApplicationVersion(context.getInput("appversion"));
				session.setUser(context.getInput("user"));
				session.setPassword(context.getInput("password"));

				// context-details
				session.setBankId(context.getInput("bankid"));
				session.setAccountId(context.getInput("accountid"));

				String accountType = context.getInput("accounttype");
				if (accountType.equals("CHECKING"))
					session.setAccountType(OfxConfig.ACCOUNT_CHECKING);
				else if (accountType.equals("SAVINGS"))
					session.setAccountType(OfxConfig.ACCOUNT_SAVINGS);
				else if (accountType.equals("MONEY MARKET"))
					session.setAccountType(OfxConfig.ACCOUNT_MONEY_MARKET);
				else if (accountType.equals("LINE OF CREDIT"))
					session.setAccountType(OfxConfig.ACCOUNT_LINE_OF_CREDIT);

				// transaction filter-details
				String dateFormat = "MM/dd/yyyy hh:mm:ss a";
				session.addConfig("DateFormat=" + dateFormat);

				if (!StringUtils.isEmpty(context.getInput("filter_startdate")))
				{
					DateParser dateParser = new DateParser();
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
					session.addConfig("AllowHTTPCompression=false");
					session.addConfig("RecordToFile=" + context.getInput("logtofile"));
				}

				// connection-details     
				int retries = IntParser.parse(context.getInput(ConnectionConstants.RETRIES_PARAM));
				if (retries > 0)
					session.setRetries(retries);

				if (!StringUtils.isEmpty(context.getInput(ConnectionConstants.PROXY_SERVER_PARAM)) && !context.getInput(ConnectionConstants.PROXY_AUTO_DETECT_PARAM).equals("true"))
				{
					session.addConfig("ProxyServer=" + context.getInput(ConnectionConstants.PROXY_SERVER_PARAM));
					session.addConfig("ProxyPort=" + context.getInput(ConnectionConstants.PROXY_PORT_PARAM));

					String proxyAuthScheme = context.getInput(ConnectionConstants.PROXY_AUTH_SCHEME_PARAM);
					if (!StringUtils.isEmpty(proxyAuthScheme))
					{
						if (proxyAuthScheme.equalsIgnoreCase("basic"))
							session.addConfig("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_BASIC);
						else if (proxyAuthScheme.equalsIgnoreCase("digest"))
							session.addConfig("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_DIGEST);
						else if (proxyAuthScheme.equalsIgnoreCase("proprietary"))
							session.addConfig("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_PROPRIETARY);
						else if (proxyAuthScheme.equalsIgnoreCase("none"))
							session.addConfig("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_NONE);
						else if (proxyAuthScheme.equalsIgnoreCase("ntlm"))
							session.addConfig("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_NTLM);
					}

					if (!StringUtils.isEmpty(context.getInput(ConnectionConstants.PROXY_USER_PARAM)))
						session.addConfig("ProxyUser=" + context.getInput(ConnectionConstants.PROXY_USER_PARAM));

					if (!StringUtils.isEmpty(context.getInput(ConnectionConstants.PROXY_PASSWORD_PARAM)))
						session.addConfig("ProxyPassword=" + context.getInput(ConnectionConstants.PROXY_PASSWORD_PARAM));

					String proxyAuthorization = context.getInput(ConnectionConstants.PROXY_AUTHORIZATION_PARAM);
					if (!StringUtils.isEmpty(proxyAuthorization))
						session.addConfig("ProxyAuthorization=" + proxyAuthorization);

					String proxySslMode = context.getInput(ConnectionConstants.PROXY_SSL_TYPE_PARAM);
					if (proxySslMode.equalsIgnoreCase("auto"))
						session.addConfig("ProxySSLType=" + ConnectionConstants.SSL_TYPE_AUTO);
					else if (proxySslMode.equalsIgnoreCase("always"))
						session.addConfig("ProxySSLType=" + ConnectionConstants.SSL_TYPE_ALWAYS);
					else if (proxySslMode.equalsIgnoreCase("never"))
						session.addConfig("ProxySSLType=" + ConnectionConstants.SSL_TYPE_NEVER);
					else if (proxySslMode.equalsIgnoreCase("tunnel"))
						session.addConfig("ProxySSLType=" + ConnectionConstants.SSL_TYPE_TUNNEL);
				}

				String socksServer = context.getInput(ConnectionConstants.FIREWALL_HOST_PARAM);
				if (!StringUtils.isEmpty(socksServer))
				{
					session.resetFirewall();
					session.setFirewallHost(socksServer);
					session.setFirewallPort(IntParser.parse(context.getInput(ConnectionConstants.FIREWALL_PORT_PARAM)));

					String socksUser = context.getInput(ConnectionConstants.FIREWALL_USER_PARAM);
					if (!StringUtils.isEmpty(socksUser))
					{
						session.setFirewallUser(socksUser);
						session.setFirewallPassword(context.getInput(ConnectionConstants.FIREWALL_PORT_PARAM));
					}

					String socksType = context.getInput(ConnectionConstants.FIREWALL_TYPE_PARAM);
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
				if (context.getValueCount(ConnectionConstants.CUSTOM_HEADERS_PARAM) > 0)
				{
					int size = context.getInputs().getCount(ConnectionConstants.CUSTOM_HEADERS_PARAM);
					for (int i = 0; i < size; i++)
						session.addConfig(context.getInputAt(ConnectionConstants.CUSTOM_HEADERS_PARAM, i));
				}

				// 3. download data from server
				OfxException2 error = null;
				try
				{
					session.sendRequest();
				}
				catch (Exception ex)
				{
					error = new OfxException2("ListBankTransactions:" +
						ErrorUtils.codeOf(ex), ErrorUtils.messageOf(ex));
				}

				if (!StringUtils.isEmpty(context.getInput("ofxwritefile")))
					session.writeOfxFile(context.getInput("ofxwritefile"));

				String logfile = "";
				int verbosity = StringUtils.toInt(context.getInput("verbosity"), 0);
				if (verbosity >= 2)
					logfile = StringUtils.valueOrDefault(context.getInput("logfile"), "");

				if (!StringUtils.isEmpty(logfile))
				{
					LogFactory.getLog(logfile).logMessage(2, "[Request]" + session.getRequestData());
					LogFactory.getLog(logfile).logMessage(2, "[Response]" + session.getResponseData());
				}

				if (error != null)
					throw error;
			}
			else
				session.readOfxResponse(context.readFile(context.getInput("ofxreadfile")));

			// 4. sort and output
			ArrayList rows = new ArrayList();
			for (int j = 0; j < session.getTransactionCount(); j++)
				rows.add(new SortableRow(j, session.getTransactionDatePosted(j)));
			Collections.sort(rows);

			for (int i = 0, rowcount = 0; rowcount < session.getTransactionCount(); rowcount++)
			{
				if (!StringUtils.isEmpty(context.getInput("filter_maxrows")) &&
					rowcount > StringUtils.parseInt(context.getInput("filter_maxrows")))
					break;

				if (context.getInput("sorttxns").equals("ASC"))
					i = ((SortableRow)rows.get(session.getTransactionCount() - 1 - rowcount)).getIndex();
				else
					i = ((SortableRow)rows.get(rowcount)).getIndex();

				// account-summary
				context.setOutput("availbalance", session.getAvailableBalance());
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

				context.pushRow();
			}
		}
		catch (Exception ex)
		{
			throw new ConnectorException(ex.getMessage());
		}
	}
}
