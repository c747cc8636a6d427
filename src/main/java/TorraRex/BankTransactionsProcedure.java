package TorraRex;

import java.util.ArrayList;
import java.util.Collections;

public class BankTransactionsProcedure 
	extends ProcedureBase
	implements ProcedureInfo, DescribedObject
	{
		
	public String getInfoXml()
		{
		StringBuffer buf = new StringBuffer();
	
		buf.append("<rsb:info desc='" + "Gets transactions of a bank account during a period of time." + "'>");				
		buf.append(OfxConstants.NS_PREFIX_XML);
		buf.append(OfxConstants.fiUrlInput(""));
		buf.append(OfxConstants.fiOrgNameInput(""));
		buf.append(OfxConstants.fiIdInput(""));
		buf.append(OfxConstants.appIdInput("QWIN"));
		buf.append(OfxConstants.appVersionInput("1400"));
		buf.append(OfxConstants.USER_INPUT_XML);
		buf.append(OfxConstants.PASSWORD_INPUT_XML);
		buf.append(OfxConstants.LOAN_TYPE_INPUT_XML);
		buf.append(OfxConstants.accountIdInput(""));
		buf.append(OfxConstants.OFX_VERSION_INPUT_XML);
		buf.append(OfxConstants.START_END_DATE_INPUT_XML);
		buf.append(OfxConstants.SORT_TXNS_INPUT_XML);
		buf.append(OfxConstants.MAX_ROWS_INPUT_XML);
		buf.append(OfxConstants.FILE_IO_INPUT_XML);
		buf.append(OfxConstants.LOG_FILE_INPUT_XML);
		buf.append(ConnectionConstants.INFO_PARAM_1);
		buf.append(ConnectionConstants.INFO_PARAM_2);
		buf.append(ConnectionConstants.INFO_PARAM_3);
		buf.append(ConnectionConstants.INFO_PARAM_4);
		buf.append(ConnectionConstants.INFO_PARAM_5);
		buf.append(OfxConstants.AVAIL_BALANCE_OUTPUT_XML);
		buf.append(OfxConstants.AVAIL_BALANCE_DATE_OUTPUT_XML);
		buf.append(OfxConstants.LEDGER_BALANCE_OUTPUT_XML);
		buf.append(OfxConstants.LEDGER_BALANCE_DATE_OUTPUT_XML);
		buf.append(OfxConstants.TOTAL_PRIN_LTD_OUTPUT_XML);
		buf.append(OfxConstants.TOTAL_PRIN_YTD_OUTPUT_XML);
		buf.append(OfxConstants.CURRENCY_CODE_OUTPUT_XML);
		buf.append(OfxConstants.TRANSACTION_OUTPUT_XML);
		buf.append(OfxConstants.CHECK_OUTPUT_XML);
		buf.append("</rsb:info>");
	
		return buf.toString();
		}
	
	public void runListTransactions(RequestContext context) throws OfxException2 {
		try	
			{		
			OfxRequest request = new OfxRequest();

			this.context = context;
			request.setCallback(this);

			if (StringUtils.isEmpty(context.getParam("ofxreadfile")))
				{

				//set the fi
				request.setFiUrl(context.getParam("fi_url"));
				request.setOrgName(context.getParam("fi_orgname"));
				request.setFiId(context.getParam("fi_id"));
		
				//set the app
				request.setAppId(context.getParam("appid"));
				request.setAppVersion(context.getParam("appversion"));
		
				//set the user
				request.setUser(context.getParam("user"));
				request.setPassword(context.getParam("password"));
		
				request.setAccountId(context.getParam("accountid"));
				String loantype = context.getParam("loantype");
				if (loantype.equals("AUTO"))
					{
					request.setLoanType(OfxConstants.LOAN_AUTO);
					}
				else if (loantype.equals("CONSUMER"))
					{
					request.setLoanType(OfxConstants.LOAN_CONSUMER);
					}
				else if (loantype.equals("MORTGAGE"))
					{
					request.setLoanType(OfxConstants.LOAN_MORTGAGE);
					}
				else if (loantype.equals("COMMERCIAL"))
					{
					request.setLoanType(OfxConstants.LOAN_COMMERCIAL);
					}
				else if (loantype.equals("STUDENT"))
					{
					request.setLoanType(OfxConstants.LOAN_STUDENT);
					}
				else if (loantype.equals("MILITARY"))
					{
					request.setLoanType(OfxConstants.LOAN_MILITARY);
					}
				else if (loantype.equals("SMALL BUSINESS"))
					{
					request.setLoanType(OfxConstants.LOAN_SMALL_BUSINESS);
					}
				else if (loantype.equals("CONSTRUCTION"))
					{
					request.setLoanType(OfxConstants.LOAN_CONSTRUCTION);
					}
				else if (loantype.equals("HOME EQUITY"))
					{
					request.setLoanType(OfxConstants.LOAN_HOME_EQUITY);
					}
		
				//optional dates
				String dateFormat = "MM/dd/yyyy hh:mm:ss a";
				request.addOption("DateFormat=" + dateFormat);
				if (!StringUtils.isEmpty(context.getParam("filter_startdate")))					
					{
					DateParser dparser = new DateParser();
					request.setStartDate(dparser.parse(
						context.getParam("filter_startdate")).format(dateFormat));
					}
				if (!StringUtils.isEmpty(context.getParam("filter_enddate")))
					{
					DateParser dparser = new DateParser();
					request.setEndDate(dparser.parse(
						context.getParam("filter_enddate")).format(dateFormat));
					}
		
		
				//log to file?
				if (!StringUtils.isEmpty(context.getParam("logtofile")))
					{
					request.addOption("AllowHTTPCompression=false");
					request.addOption("RecordToFile=" + context.getParam("logtofile"));
					}
			
				//timeout
				int timeout = IntParser.parse(context.getParam(ConnectionConstants.TIMEOUT));
				if (timeout > 0)
					{
					request.setTimeout(timeout);
					}		
			
				//proxy server
				if (!StringUtils.isEmpty(context.getParam(ConnectionConstants.PROXY_SERVER))
					&& !context.getParam(ConnectionConstants.PROXY_DISABLED).equals("true"))
					{
					request.addOption("ProxyServer=" + context.getParam(ConnectionConstants.PROXY_SERVER));
					request.addOption("ProxyPort=" + context.getParam(ConnectionConstants.PROXY_PORT));
					String proxyauthscheme = context.getParam(ConnectionConstants.PROXY_AUTH_SCHEME);
					if (!StringUtils.isEmpty(proxyauthscheme))
						{
						if (proxyauthscheme.equalsIgnoreCase("basic"))
							request.addOption("ProxyAuthScheme=" + ConnectionConstants.PROXY_AUTH_BASIC);
						else if (proxyauthscheme.equalsIgnoreCase("digest"))
							request.addOption("ProxyAuthScheme=" + ConnectionConstants.PROXY_AUTH_DIGEST);
						else if (proxyauthscheme.equalsIgnoreCase("proprietary"))
							request.addOption("ProxyAuthScheme=" + ConnectionConstants.PROXY_AUTH_PROPRIETARY);
						else if (proxyauthscheme.equalsIgnoreCase("none"))
							request.addOption("ProxyAuthScheme=" + ConnectionConstants.PROXY_AUTH_NONE);
						else if (proxyauthscheme.equalsIgnoreCase("ntlm"))
							request.addOption("ProxyAuthScheme=" + ConnectionConstants.PROXY_AUTH_NTLM);
						}
					if (!StringUtils.isEmpty(context.getParam(ConnectionConstants.PROXY_USER)))
						request.addOption("ProxyUser=" + context.getParam(ConnectionConstants.PROXY_USER));
					if (!StringUtils.isEmpty(context.getParam(ConnectionConstants.PROXY_PASSWORD)))
						request.addOption("ProxyPassword=" + context.getParam(ConnectionConstants.PROXY_PASSWORD));
					String proxyauth = context.getParam(ConnectionConstants.PROXY_AUTHORIZATION);
					if (!StringUtils.isEmpty(proxyauth))
						request.addOption("ProxyAuthorization=" + proxyauth);
					String proxysslscheme = context.getParam(ConnectionConstants.PROXY_SSL_TYPE);
					if (proxysslscheme.equalsIgnoreCase("auto"))
						request.addOption("ProxySSLType=" + ConnectionConstants.PROXY_SSL_AUTO);
					else if (proxysslscheme.equalsIgnoreCase("always"))
						request.addOption("ProxySSLType=" + ConnectionConstants.PROXY_SSL_ALWAYS);
					else if (proxysslscheme.equalsIgnoreCase("never"))
						request.addOption("ProxySSLType=" + ConnectionConstants.PROXY_SSL_NEVER);
					else if (proxysslscheme.equalsIgnoreCase("tunnel"))
						request.addOption("ProxySSLType=" + ConnectionConstants.PROXY_SSL_TUNNEL);
					}			
				
				//socks server
				String sockshost = context.getParam(ConnectionConstants.SOCKS_HOST);
				if (!StringUtils.isEmpty(sockshost))
					{
					request.clearSocks();
					request.setSocksHost(sockshost);
					request.setSocksPort(IntParser.parse(context.getParam(ConnectionConstants.SOCKS_PORT)));
					String user = context.getParam(ConnectionConstants.SOCKS_USER);
					if (!StringUtils.isEmpty(user))
						{
						request.setSocksUser(user);
						request.setSocksPassword(context.getParam(ConnectionConstants.SOCKS_PORT));
						}
					String socksVersion = context.getParam(ConnectionConstants.SOCKS_TYPE);
					if (socksVersion.equalsIgnoreCase("none"))
						request.setSocksType(ConnectionConstants.SOCKS_NONE);
					else if (socksVersion.equalsIgnoreCase("tunnel"))
						request.setSocksType(ConnectionConstants.SOCKS_TUNNEL);
					else if (socksVersion.equalsIgnoreCase("socks4"))
						request.setSocksType(ConnectionConstants.SOCKS_SOCKS4);
					else if (socksVersion.equalsIgnoreCase("socks5"))
						request.setSocksType(ConnectionConstants.SOCKS_SOCKS5);
					}		
		
				//options
				if (context.countParam(ConnectionConstants.EXTRA_PROPERTY) > 0)
					{
					int cnt = context.getSettings().count(ConnectionConstants.EXTRA_PROPERTY);
					for (int i=0; i<cnt;i++)
						{
						request.addOption(context.getParamAt(ConnectionConstants.EXTRA_PROPERTY, i));
						}
					}

		
				OfxException2 pending = null;
				try 
					{
					request.execute();
					}
				catch (Exception ex)
					{
					pending = new OfxException2("ListLoanTransactions:" + ErrorUtils.getMessage(ex), ErrorUtils.getDetail(ex));
					}
		
				if (!StringUtils.isEmpty(context.getParam("ofxwritefile")))
					request.writeFile(context.getParam("ofxwritefile"));

				String logfile = "";
				if (StringUtils.toIntOr(context.getParam("verbosity"), 0) >= 2)
					logfile = StringUtils.valueOr(context.getParam("logfile"), "");
				if (!StringUtils.isEmpty(logfile))
					{
					LogFactory.getLog(logfile).log(2, "[Request]" + request.getRequestText());
					LogFactory.getLog(logfile).log(2, "[Response]" + request.getResponseText());
					}


				if (pending != null)
					throw pending;

				}
			else
				{
				//readfile
				byte[] content = context.getFileContent(context.getParam("ofxreadfile"));
				request.readFile(content);
				}

			ArrayList sortrows = new ArrayList();
			SortableRow temprow;
			for (int i=0; i<request.getTransactionCount(); i++)
				{
				temprow = new SortableRow(i, request.getDatePosted(i));
				sortrows.add(temprow);
				}
			//sort ascending
			Collections.sort(sortrows);
			int count = 0;
	
			for (int i=0; i<request.getTransactionCount()
				&& (StringUtils.isEmpty(context.getParam("filter_maxrows"))
				|| i <= StringUtils.toInt(context.getParam("filter_maxrows"))); i++)
				{
				int idx;
				if ( context.getParam("sorttxns").equals("ASC"))
					{
					idx = ((SortableRow)sortrows.get(request.getTransactionCount()-1-i)).getIndex();
					}
				else
					{
					idx = ((SortableRow)sortrows.get(i)).getIndex();
					}
				context.setOutput("availbalance", request.getAvailBalance());
				context.setOutput("availbalancedate", request.getAvailBalanceDate());
				context.setOutput("prinbalance", request.getPrincipalBalance());
				context.setOutput("prinbalancedate", request.getPrincipalBalanceDate());
				context.setOutput("totalprincipalltd", request.getPrincipalBalance());
				context.setOutput("totalprincipalytd", request.getPrincipalBalanceDate());
				context.setOutput("currencycode", request.getCurrencyCode());
							
			
				if (context.getParam("outputagg").equals("TRUE"))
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
				context.nextRow();
				}
			return;
			}
		catch (Exception ex) 
			{
			throw new ConnectorException(ex.getMessage());
			}
		}
	
	}
