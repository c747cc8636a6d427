/*
 * Lists loan transactions from an OFX source as output rows. describe assembles the XML metadata
 * of inputs and outputs from shared fragments. execute either configures an OfxRequest from
 * context inputs and runs it, or loads a saved response when ofxreadfile is set. The inputs cover
 * institution, app, credentials, loan type, date filter, logging, timeout, proxy, SOCKS firewall
 * and extra config lines. It then orders the transactions by posted date and pushes one row per
 * transaction, up to filter_maxrows, repeating the account balances on every row.
 */
package TorraRex;

import java.util.ArrayList;
import java.util.Collections;

public class BankTransactionsProcedure 
	extends ProcedureBase
	implements ProcedureInfo
	{
		
	/**
	 * Each append adds one fragment, so the inputs and outputs appear in the metadata in exactly
	 * this order.
	 */
	public String describe()
		{
		StringBuffer buf = new StringBuffer();
	
		buf.append("<rsb:info desc='" + "Gets transactions of a bank account during a period of time." + "'>");				
		buf.append(OfxConfig.NS_PREFIX_XML);
		buf.append(OfxConfig.fiUrlInput(""));
		buf.append(OfxConfig.fiOrgNameInput(""));
		buf.append(OfxConfig.fiIdInput(""));
		buf.append(OfxConfig.appIdInput("QWIN"));
		buf.append(OfxConfig.appVersionInput("1400"));
		buf.append(OfxConfig.USER_INPUT_XML);
		buf.append(OfxConfig.PASSWORD_INPUT_XML);
		buf.append(OfxConfig.LOAN_TYPE_INPUT_XML);
		buf.append(OfxConfig.accountIdInput(""));
		buf.append(OfxConfig.OFX_VERSION_INPUT_XML);
		buf.append(OfxConfig.START_END_DATE_INPUT_XML);
		buf.append(OfxConfig.SORT_TXNS_INPUT_XML);
		buf.append(OfxConfig.MAX_ROWS_INPUT_XML);
		buf.append(OfxConfig.FILE_IO_INPUT_XML);
		buf.append(OfxConfig.LOG_FILE_INPUT_XML);
		buf.append(ConnectionConstants.PROXY_INPUTS_XML);
		buf.append(ConnectionConstants.PROXY_AUTH_INPUTS_XML);
		buf.append(ConnectionConstants.FIREWALL_INPUTS_XML);
		buf.append(ConnectionConstants.TIMEOUT_INPUT_XML);
		buf.append(ConnectionConstants.OTHER_INPUT_XML);
		buf.append(OfxConfig.AVAIL_BALANCE_OUTPUT_XML);
		buf.append(OfxConfig.AVAIL_BALANCE_DATE_OUTPUT_XML);
		buf.append(OfxConfig.PRIN_BALANCE_OUTPUT_XML);
		buf.append(OfxConfig.PRIN_BALANCE_DATE_OUTPUT_XML);
		buf.append(OfxConfig.TOTAL_PRIN_LTD_OUTPUT_XML);
		buf.append(OfxConfig.TOTAL_PRIN_YTD_OUTPUT_XML);
		buf.append(OfxConfig.CURRENCY_CODE_OUTPUT_XML);
		buf.append(OfxConfig.TRANSACTION_OUTPUT_XML);
		buf.append(OfxConfig.CHECK_OUTPUT_XML);
		buf.append("</rsb:info>");
	
		return buf.toString();
		}
	
	public void execute(RequestContext context) throws OfxException2 {
		try	
			{		
			OfxRequest request = new OfxRequest();

			// Stored before the request runs; the request reports back to this object, which is
			// registered as its listener.
			this.context = context;
			request.setListener(this);

			// An empty ofxreadfile means a live request; otherwise this whole configuration block
			// is skipped and a saved response file is parsed instead.
			if (StringUtils.isEmpty(context.getInput("ofxreadfile")))
				{

				//set the fi
				request.setFiUrl(context.getInput("fi_url"));
				request.setFiOrgName(context.getInput("fi_orgname"));
				request.setFiId(context.getInput("fi_id"));
		
				//set the app
				request.setAppId(context.getInput("appid"));
				request.setAppVersion(context.getInput("appversion"));
		
				//set the user
				request.setUser(context.getInput("user"));
				request.setPassword(context.getInput("password"));
				request.setOfxVersion(context.getInput("ofxversion"));
		
				request.setAccountId(context.getInput("accountid"));
				// The loan type is matched case-sensitively against the listed names; any other
				// value leaves setLoanType uncalled.
				String loantype = context.getInput("loantype");
				if (loantype.equals("AUTO"))
					{
					request.setLoanType(OfxConfig.LOAN_TYPE_AUTO);
					}
				else if (loantype.equals("CONSUMER"))
					{
					request.setLoanType(OfxConfig.LOAN_TYPE_CONSUMER);
					}
				else if (loantype.equals("MORTGAGE"))
					{
					request.setLoanType(OfxConfig.LOAN_TYPE_MORTGAGE);
					}
				else if (loantype.equals("COMMERCIAL"))
					{
					request.setLoanType(OfxConfig.LOAN_TYPE_COMMERCIAL);
					}
				else if (loantype.equals("STUDENT"))
					{
					request.setLoanType(OfxConfig.LOAN_TYPE_STUDENT);
					}
				else if (loantype.equals("MILITARY"))
					{
					request.setLoanType(OfxConfig.LOAN_TYPE_MILITARY);
					}
				else if (loantype.equals("SMALL BUSINESS"))
					{
					request.setLoanType(OfxConfig.LOAN_TYPE_SMALL_BUSINESS);
					}
				else if (loantype.equals("CONSTRUCTION"))
					{
					request.setLoanType(OfxConfig.LOAN_TYPE_CONSTRUCTION);
					}
				else if (loantype.equals("HOME EQUITY"))
					{
					request.setLoanType(OfxConfig.LOAN_TYPE_HOME_EQUITY);
					}
		
				//optional dates
				String dateFormat = "MM/dd/yyyy hh:mm:ss a";
				// The same pattern is given to the request as its DateFormat and used to reformat
				// both filter dates, so the two agree; hh is the 12-hour clock and a adds AM or
				// PM.
				request.config("DateFormat=" + dateFormat);
				if (!StringUtils.isEmpty(context.getInput("filter_startdate")))					
					{
					DateParser dparser = new DateParser();
					request.setStartDate(dparser.parse(
						context.getInput("filter_startdate")).format(dateFormat));
					}
				if (!StringUtils.isEmpty(context.getInput("filter_enddate")))
					{
					DateParser dparser = new DateParser();
					request.setEndDate(dparser.parse(
						context.getInput("filter_enddate")).format(dateFormat));
					}
		
		
				//log to file?
				if (!StringUtils.isEmpty(context.getInput("logtofile")))
					{
					// Compression is switched off before recording to a file is turned on.
					request.config("AllowHTTPCompression=false");
					request.config("RecordToFile=" + context.getInput("logtofile"));
					}
			
				//timeout
				int timeout = IntParser.parse(context.getInput(ConnectionConstants.TIMEOUT));
				// A timeout of zero or less leaves the request's own timeout in place.
				if (timeout > 0)
					{
					request.setTimeout(timeout);
					}		
			
				//proxy server
				if (!StringUtils.isEmpty(context.getInput(ConnectionConstants.PROXY_SERVER))
					&& !context.getInput(ConnectionConstants.PROXY_AUTO_DETECT).equals("true"))
					{
					// Reached only when a proxy server is given and auto-detection is not "true";
					// an unrecognized auth scheme or SSL type adds no config line.
					request.config("ProxyServer=" + context.getInput(ConnectionConstants.PROXY_SERVER));
					request.config("ProxyPort=" + context.getInput(ConnectionConstants.PROXY_PORT));
					String proxyauthscheme = context.getInput(ConnectionConstants.PROXY_AUTH_SCHEME);
					if (!StringUtils.isEmpty(proxyauthscheme))
						{
						if (proxyauthscheme.equalsIgnoreCase("basic"))
							request.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_BASIC);
						else if (proxyauthscheme.equalsIgnoreCase("digest"))
							request.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_DIGEST);
						else if (proxyauthscheme.equalsIgnoreCase("proprietary"))
							request.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_PROPRIETARY);
						else if (proxyauthscheme.equalsIgnoreCase("none"))
							request.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_NONE);
						else if (proxyauthscheme.equalsIgnoreCase("ntlm"))
							request.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_NTLM);
						}
					if (!StringUtils.isEmpty(context.getInput(ConnectionConstants.PROXY_USER)))
						request.config("ProxyUser=" + context.getInput(ConnectionConstants.PROXY_USER));
					if (!StringUtils.isEmpty(context.getInput(ConnectionConstants.PROXY_PASSWORD)))
						request.config("ProxyPassword=" + context.getInput(ConnectionConstants.PROXY_PASSWORD));
					String proxyauth = context.getInput(ConnectionConstants.PROXY_AUTHORIZATION);
					if (!StringUtils.isEmpty(proxyauth))
						request.config("ProxyAuthorization=" + proxyauth);
					String proxysslscheme = context.getInput(ConnectionConstants.PROXY_SSL_TYPE);
					if (proxysslscheme.equalsIgnoreCase("auto"))
						request.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_AUTO);
					else if (proxysslscheme.equalsIgnoreCase("always"))
						request.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_ALWAYS);
					else if (proxysslscheme.equalsIgnoreCase("never"))
						request.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_NEVER);
					else if (proxysslscheme.equalsIgnoreCase("tunnel"))
						request.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_TUNNEL);
					}			
				
				//socks server
				String sockshost = context.getInput(ConnectionConstants.FIREWALL_HOST);
				// Setting a firewall host first resets earlier firewall settings. The password is
				// applied only when a user is given, and an unrecognized type leaves
				// setFirewallType uncalled.
				if (!StringUtils.isEmpty(sockshost))
					{
					request.resetFirewall();
					request.setFirewallHost(sockshost);
					request.setFirewallPort(IntParser.parse(context.getInput(ConnectionConstants.FIREWALL_PORT)));
					String user = context.getInput(ConnectionConstants.FIREWALL_USER);
					if (!StringUtils.isEmpty(user))
						{
						request.setFirewallUser(user);
						request.setFirewallPassword(context.getInput(ConnectionConstants.FIREWALL_PASSWORD));
						}
					String socksVersion = context.getInput(ConnectionConstants.FIREWALL_TYPE);
					if (socksVersion.equalsIgnoreCase("none"))
						request.setFirewallType(ConnectionConstants.FIREWALL_TYPE_NONE);
					else if (socksVersion.equalsIgnoreCase("tunnel"))
						request.setFirewallType(ConnectionConstants.FIREWALL_TYPE_TUNNEL);
					else if (socksVersion.equalsIgnoreCase("socks4"))
						request.setFirewallType(ConnectionConstants.FIREWALL_TYPE_SOCKS4);
					else if (socksVersion.equalsIgnoreCase("socks5"))
						request.setFirewallType(ConnectionConstants.FIREWALL_TYPE_SOCKS5);
					}		
		
				//options
				if (context.getInputCount(ConnectionConstants.OTHER) > 0)
					{
					// Each OTHER input is passed to config verbatim, in input order.
					int cnt = context.getInputs().count(ConnectionConstants.OTHER);
					for (int i=0; i<cnt;i++)
						{
						request.config(context.getInputAt(ConnectionConstants.OTHER, i));
						}
					}

		
				// A failure is held rather than thrown at once so that the response file and the
				// request/response log are still written; it is rethrown after them.
				OfxException2 pending = null;
				try 
					{
					request.execute();
					}
				catch (Exception ex)
					{
					pending = new OfxException2("ListLoanTransactions:" + ErrorUtils.codeOf(ex), ErrorUtils.messageOf(ex));
					}
		
				if (!StringUtils.isEmpty(context.getInput("ofxwritefile")))
					request.writeResponseFile(context.resolvePath(context.getInput("ofxwritefile")));

				String logfile = "";
				// Request and response text are logged only when verbosity, read with a default of
				// 0, is 2 or more and a log file is named.
				if (StringUtils.toInt(context.getInput("verbosity"), 0) >= 2)
					logfile = StringUtils.valueOrDefault(context.getInput("logfile"), "");
				if (!StringUtils.isEmpty(logfile))
					{
					LogFactory.getLog(logfile).logMessage(2, "[Request]" + request.getRequestText());
					LogFactory.getLog(logfile).logMessage(2, "[Response]" + request.getResponseText());
					}


				if (pending != null)
					throw pending;

				}
			else
				{
				//readfile
				request.loadResponse(context.resolvePath(context.getInput("ofxreadfile")));
				}

			// Each SortableRow pairs a transaction index with its posted date, so after sorting
			// the indexes give date order while the request's data stays in place.
			ArrayList sortrows = new ArrayList();
			SortableRow temprow;
			for (int i=0; i<request.getTransactionCount(); i++)
				{
				temprow = new SortableRow(i, request.getDatePosted(i));
				sortrows.add(temprow);
				}
			//sort ascending
			Collections.sort(sortrows);
	
			// filter_maxrows is re-parsed on every pass, and an empty value means no limit; e.g.
			// 10 transactions with filter_maxrows 3 yield three rows.
			for (int i=0; i<request.getTransactionCount()
				&& (StringUtils.isEmpty(context.getInput("filter_maxrows"))
				|| i < IntParser.parse(context.getInput("filter_maxrows"))); i++)
				{
				int idx;
				// With "ASC" rows are taken from the end of the sorted list, otherwise from its
				// start; e.g. with 5 sorted rows, i=0 picks sorted position 4 for "ASC" and
				// position 0 otherwise.
				if ( context.getInput("sorttxns").equals("ASC"))
					{
					idx = ((SortableRow)sortrows.get(request.getTransactionCount()-1-i)).getIndex();
					}
				else
					{
					idx = ((SortableRow)sortrows.get(i)).getIndex();
					}
				// The balances are account-level values, so the same ones are written onto every
				// row.
				context.setOutput("availbalance", request.getAvailBalance());
				context.setOutput("availbalancedate", request.getAvailBalanceDate());
				context.setOutput("prinbalance", request.getPrincipalBalance());
				context.setOutput("prinbalancedate", request.getPrincipalBalanceDate());
				context.setOutput("totalprincipalltd", request.getTotalPrincipalLtd());
				context.setOutput("totalprincipalytd", request.getTotalPrincipalYtd());
				context.setOutput("currencycode", request.getCurrencyCode());
							
			
				// aggregate is filled only when outputagg is exactly "TRUE"; otherwise it is set
				// to empty so every row still carries the column.
				if (context.getInput("outputagg").equals("TRUE"))
					{
					context.setOutput("aggregate", request.getAggregate(idx));
					}
				else
					{
					context.setOutput("aggregate", "");
					}
				context.setOutput("amount", request.getAmount(idx));
				context.setOutput("date", request.getDate(idx));
				context.setOutput("dateposted", request.getDatePosted(idx));
				context.setOutput("escrow", request.getEscrow(idx));
				context.setOutput("fitid", request.getFitid(idx));
				context.setOutput("interest", request.getInterest(idx));
				context.setOutput("memo", request.getMemo(idx));
				context.setOutput("payeename", request.getPayeeName(idx));
				context.setOutput("principal", request.getPrincipal(idx));
				context.setOutput("txntypedesc", request.getTxnTypeDesc(idx));
				// pushRow emits the current outputs as one row before the next index overwrites
				// them.
				context.pushRow();
				}
			return;
			}
		catch (Exception ex) 
			{
			// Any exception in the block becomes a ConnectorException holding only the message, so
			// the original type and code are not kept.
			throw new ConnectorException(ex.getMessage());
			}
		}
	
	}
