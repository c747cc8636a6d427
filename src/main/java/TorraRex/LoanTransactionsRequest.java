package TorraRex;

import java.util.ArrayList;
import java.util.Collections;

public class LoanTransactionsRequest extends ProcedureBase implements ProcedureInfo {

    /**
     * Builds the info description of the procedure's inputs and outputs.
     * @return the description as rsb:info XML
     */
    public String describe() {
        StringBuffer inputsDescription = new StringBuffer();
        inputsDescription.append("<rsb:info desc='Gets transactions of a bank account during a period of time.'>");
        inputsDescription.append(OfxConfig.NS_PREFIX_XML); 
        inputsDescription.append(OfxConfig.fiUrlInput(""));
        inputsDescription.append(OfxConfig.fiOrgNameInput(""));
        inputsDescription.append(OfxConfig.fiIdInput(""));
        inputsDescription.append(OfxConfig.appIdInput("QWIN"));
        inputsDescription.append(OfxConfig.appVersionInput("1400"));	                        	                        
        inputsDescription.append(OfxConfig.USER_INPUT_XML);
        inputsDescription.append(OfxConfig.PASSWORD_INPUT_XML);
        inputsDescription.append(OfxConfig.LOAN_TYPE_INPUT_XML);        
        inputsDescription.append(OfxConfig.accountIdInput(""));
        inputsDescription.append(OfxConfig.OFX_VERSION_INPUT_XML);
        inputsDescription.append(OfxConfig.START_END_DATE_INPUT_XML);
        inputsDescription.append(OfxConfig.SORT_TXNS_INPUT_XML);
        inputsDescription.append(OfxConfig.MAX_ROWS_INPUT_XML);
        inputsDescription.append(OfxConfig.FILE_IO_INPUT_XML);
        inputsDescription.append(OfxConfig.LOG_FILE_INPUT_XML);
        inputsDescription.append(ConnectionConstants.PROXY_INPUTS_XML);
        inputsDescription.append(ConnectionConstants.PROXY_AUTH_INPUTS_XML);
        inputsDescription.append(ConnectionConstants.FIREWALL_INPUTS_XML);
        inputsDescription.append(ConnectionConstants.TIMEOUT_INPUT_XML);
        inputsDescription.append(ConnectionConstants.OTHER_INPUT_XML);
        inputsDescription.append(OfxConfig.CURRENCY_CODE_OUTPUT_XML);
        inputsDescription.append(OfxConfig.STATEMENT_OUTPUT_XML);
        inputsDescription.append(OfxConfig.LOAN_PAYMENT_OUTPUT_XML);        
        inputsDescription.append("</rsb:info>");

        return inputsDescription.toString();
    }

    public void execute(RequestContext context) throws OfxException2 {
        try {
        	// Create OFX Request Object to execute the 'List Loan Closing Details'
            OfxRequest or = new OfxRequest();
            this.context = context;
            or.setListener(this);

            // Without an input file the request is sent to the server
            if(StringUtils.isEmpty(context.getInput("ofxreadfile")))
            {

                // General
                or.setFiUrl(context.getInput("fi_url"));
                or.setFiOrgName(context.getInput("fi_orgname"));
                or.setFiId(context.getInput("fi_id"));
                or.setAppId(context.getInput("appid"));
                or.setAppVersion(context.getInput("appversion"));
                // Sign-On
                or.setUser(context.getInput("user"));
                or.setPassword(context.getInput("password"));
                or.setOfxVersion(context.getInput("ofxversion"));
      
                // Account and loan type
                or.setAccountId(context.getInput("accountid"));                                
                String loanType = context.getInput("loantype");
                if (loanType.equals("AUTO")) {
                	or.setLoanType(OfxConfig.LOAN_TYPE_AUTO);
                } else if (loanType.equals("CONSUMER")) {
                	or.setLoanType(OfxConfig.LOAN_TYPE_CONSUMER);
                } else if (loanType.equals("MORTGAGE")) {
                	or.setLoanType(OfxConfig.LOAN_TYPE_MORTGAGE);
                } else if (loanType.equals("COMMERCIAL")) {
                	or.setLoanType(OfxConfig.LOAN_TYPE_COMMERCIAL);
                } else if (loanType.equals("STUDENT")) {
                	or.setLoanType(OfxConfig.LOAN_TYPE_STUDENT);
                } else if (loanType.equals("MILITARY")) { 
                	or.setLoanType(OfxConfig.LOAN_TYPE_MILITARY);
                } else if (loanType.equals("SMALL BUSINESS")) {
                	or.setLoanType(OfxConfig.LOAN_TYPE_SMALL_BUSINESS);
                } else if (loanType.equals("CONSTRUCTION")) {
                	or.setLoanType(OfxConfig.LOAN_TYPE_CONSTRUCTION);
                } else if (loanType.equals("HOME EQUITY")) {
                	or.setLoanType(OfxConfig.LOAN_TYPE_HOME_EQUITY);
                }
                // Date Format
                String dateFormat = "MM/dd/yyyy hh:mm:ss a";
                or.config("DateFormat=" + dateFormat);                

                // Requested Start Date
                if(!StringUtils.isEmpty(context.getInput("filter_startdate")))
                {
                    or.setStartDate(DateParser.parse(context.getInput("filter_startdate")).format(dateFormat));
                }

                // Requested End Date
                if(!StringUtils.isEmpty(context.getInput("filter_enddate")))
                {
                    or.setEndDate(DateParser.parse(context.getInput("filter_enddate")).format(dateFormat));
                }

                // Debugging
                if (StringUtils.isEmpty(context.getInput("logtofile")) == false) {                	
                	or.config("AllowHTTPCompression=false");
                	or.config("RecordToFile=" + context.getInput("logtofile"));
                }                                

                // Proxy
                int maxConnectSeconds = IntParser.parse(context.getInput(ConnectionConstants.TIMEOUT));
                if(maxConnectSeconds > 0)
                    or.setTimeout(maxConnectSeconds);
                if(!StringUtils.isEmpty(context.getInput(ConnectionConstants.PROXY_SERVER)) &&
                   !context.getInput(ConnectionConstants.PROXY_AUTO_DETECT).equals("true"))
                {
                    or.config("ProxyServer=" + context.getInput(ConnectionConstants.PROXY_SERVER));
                    or.config("ProxyPort=" + context.getInput(ConnectionConstants.PROXY_PORT));
                    String authenScheme = context.getInput(ConnectionConstants.PROXY_AUTH_SCHEME);
                    if(!StringUtils.isEmpty(authenScheme))
                    {
                        if(authenScheme.equalsIgnoreCase("basic"))
                            or.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_BASIC);
                        else
                        if(authenScheme.equalsIgnoreCase("digest"))
                            or.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_DIGEST);
                        else
                        if(authenScheme.equalsIgnoreCase("proprietary"))
                            or.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_PROPRIETARY);
                        else
                        if(authenScheme.equalsIgnoreCase("none"))
                            or.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_NONE);
                        else
                        if(authenScheme.equalsIgnoreCase("ntlm"))
                            or.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_NTLM);
                    }
                    if(!StringUtils.isEmpty(context.getInput(ConnectionConstants.PROXY_USER)))
                        or.config("ProxyUser=" + context.getInput(ConnectionConstants.PROXY_USER));
                    if(!StringUtils.isEmpty(context.getInput(ConnectionConstants.PROXY_PASSWORD)))
                        or.config("ProxyPassword=" + context.getInput(ConnectionConstants.PROXY_PASSWORD));
                    String authorization = context.getInput(ConnectionConstants.PROXY_AUTHORIZATION);
                    if(!StringUtils.isEmpty(authorization))
                        or.config("ProxyAuthorization=" + authorization);

                    String proxySslType = context.getInput(ConnectionConstants.PROXY_SSL_TYPE);
                    if(proxySslType.equalsIgnoreCase("auto"))
                        or.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_AUTO);
                    else
                    if(proxySslType.equalsIgnoreCase("always"))
                        or.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_ALWAYS);
                    else
                    if(proxySslType.equalsIgnoreCase("never"))
                        or.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_NEVER);
                    else
                    if(proxySslType.equalsIgnoreCase("tunnel"))
                        or.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_TUNNEL);
                }

                // SocksProxy
                String socksproxyServer = context.getInput(ConnectionConstants.FIREWALL_HOST);
                if(!StringUtils.isEmpty(socksproxyServer))
                {
                    or.resetFirewall();
                    or.setFirewallHost(socksproxyServer);
                    or.setFirewallPort(IntParser.parse(context.getInput(ConnectionConstants.FIREWALL_PORT)));
                    String firewallUser = context.getInput(ConnectionConstants.FIREWALL_USER);
                    if(!StringUtils.isEmpty(firewallUser))
                    {
                        or.setFirewallUser(firewallUser);
                        or.setFirewallPassword(context.getInput(ConnectionConstants.FIREWALL_PASSWORD));
                    }
                    String strsocksProxyVersion = context.getInput(ConnectionConstants.FIREWALL_TYPE);
                    if(strsocksProxyVersion.equalsIgnoreCase("none"))
                        or.setFirewallType(ConnectionConstants.FIREWALL_TYPE_NONE);
                    else
                    if(strsocksProxyVersion.equalsIgnoreCase("tunnel"))
                        or.setFirewallType(ConnectionConstants.FIREWALL_TYPE_TUNNEL);
                    else
                    if(strsocksProxyVersion.equalsIgnoreCase("socks4"))
                        or.setFirewallType(ConnectionConstants.FIREWALL_TYPE_SOCKS4);
                    else
                    if(strsocksProxyVersion.equalsIgnoreCase("socks5"))
                        or.setFirewallType(ConnectionConstants.FIREWALL_TYPE_SOCKS5);
                }

                // Additional configuration settings
                if(context.getInputCount(ConnectionConstants.OTHER) > 0)
                {
                    int optionCount = context.getInputs().count(ConnectionConstants.OTHER);
                    for(int k = 0; k < optionCount; k++)
                    {
                        or.config(context.getInputAt(ConnectionConstants.OTHER, k));
                    }
                }

                // Request is sent.
                OfxException2 opException = null;
                try
                {
                    or.sendRequest();
                }
                catch(Exception e)
                {
                    opException = new OfxException2("ListLoanClosingDetails:" + ErrorUtils.codeOf(e), ErrorUtils.messageOf(e));
                }

                // Save response
                if(!StringUtils.isEmpty(context.getInput("ofxwritefile")))
                    or.writeResponseFile(context.resolvePath(context.getInput("ofxwritefile")));

                // Log the raw request and response
                String filename = "";
                if(StringUtils.toInt(context.getInput("verbosity"), 0) >= 2)
                    filename = StringUtils.valueOrDefault(context.getInput("logfile"), "");
                if(!StringUtils.isEmpty(filename))
                {
                	LogFactory.getLog(filename).logMessage(2, "[Request]" + or.getRequestText());
                	LogFactory.getLog(filename).logMessage(2, "[Response]" + or.getResponseText());
                }

                if(opException != null)
                    throw opException;
            }
            else
            {
                or.loadResponse(context.resolvePath(context.getInput("ofxreadfile")));
            }

            ArrayList lines = new ArrayList();
            for(int j = 0; j < or.getRecordCount(); j++)
                lines.add(new SortableRow(j, or.getDateOpen(j)));
            Collections.sort(lines);

            int rowId = 0;
            for(int j = 0; j < or.getRecordCount() && (StringUtils.isEmpty(context.getInput("filter_maxrows")) || j < IntParser.parse(context.getInput("filter_maxrows"))); j++)
            {
                if(context.getInput("sorttxns").equals("ASC"))
                    rowId = ((SortableRow)lines.get(or.getRecordCount() - 1 - j)).getIndex();
                else
                    rowId = ((SortableRow)lines.get(j)).getIndex();

                if(context.getInput("outputagg").equals("TRUE"))
                    context.setOutput("aggregate", or.getAggregate(rowId));
                else
                    context.setOutput("aggregate", "");

                context.setOutput("balanceopening", or.getOpeningBalance(rowId));
                context.setOutput("dateopen", or.getDateOpen(rowId));
                context.setOutput("dateclose", or.getDateClose(rowId));
                context.setOutput("datestart", or.getDateStart(rowId));
                context.setOutput("dateend", or.getDateEnd(rowId));
                context.setOutput("datedue", or.getDateDue(rowId));
                context.setOutput("minimumpayment", or.getMinimumPayment(rowId));                
                context.setOutput("interestrate", or.getInterestRate(rowId));
                context.setOutput("interestratetype", or.getInterestRateType(rowId));
                context.setOutput("totalinterest", or.getTotalInterest(rowId));              
                context.pushRow();
            }
            return;
        } catch(Exception e1) {
            throw new ConnectorException(e1.getMessage());
        }

    }
}
