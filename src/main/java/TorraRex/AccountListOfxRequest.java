package TorraRex;

import java.util.ArrayList;
import java.util.Collections;

public class AccountListOfxRequest extends ProcedureBase implements ProcedureExecutor, ProcedureInfo {
   public String buildInfoXml() {
      StringBuffer xml = new StringBuffer();
      xml.append("<rsb:info desc=\'Lists account information and available services for account accessible by the user.\'>")
         .append(OfxConfig.INFO_HEADER_XML)
         .append(OfxConfig.fiUrlInput("https://online.americanexpress.com/myca/ofxdl/desktop/desktopDownload.do?request_type=nl_ofxdownload"))
         .append(OfxConfig.fiOrgNameInput("AMEX"))
         .append(OfxConfig.fiIdInput("3101"))
         .append(OfxConfig.appIdInput("APP_ID_PLACEHOLDER"))
         .append(OfxConfig.appVersionInput("1400"))
         .append(OfxConfig.USER_INPUT_XML)
         .append(OfxConfig.PASSWORD_INPUT_XML)
         .append(OfxConfig.CC_NUMBER_INPUT_XML)
         .append(OfxConfig.OFX_VERSION_INPUT_XML)
         .append(OfxConfig.START_END_DATE_INPUT_XML)
         .append(OfxConfig.SORT_TXNS_INPUT_XML)
         .append(OfxConfig.MAX_ROWS_INPUT_XML)
         .append(OfxConfig.FILE_IO_INPUT_XML)
         .append(OfxConfig.LOG_FILE_INPUT_XML)
         .append(OfxConfig.OUTPUT_AGG_INPUT_XML)
         .append(ConnectionConstants.PROXY_INPUTS_XML)
         .append(ConnectionConstants.PROXY_AUTH_INPUTS_XML)
         .append(ConnectionConstants.FIREWALL_INPUTS_XML)
         .append(ConnectionConstants.TIMEOUT_INPUT_XML)
         .append(ConnectionConstants.OTHER_INPUT_XML)
         .append(OfxConfig.CURRENCY_CODE_OUTPUT_XML)
         .append(OfxConfig.STATEMENT_OUTPUT_XML)
         .append(OfxConfig.CREDIT_CARD_OUTPUT_XML)
         .append("</rsb:info>");
      return xml.toString();
   }

   public void fetchAccounts(RequestContext request) throws OfxException2 {
      try {
         CreditCardClosingClient client = new CreditCardClosingClient();
         this.context = request;
         client.setProcedure(this);
         if(StringUtils.isEmpty(request.get("ofxreadfile"))) {
            client.setFiUrl(request.get("fi_url"));
            client.setFiOrganization(request.get("fi_orgname"));
            client.setFiId(request.get("fi_id"));
            client.setApplicationId(request.get("appid"));
            client.setApplicationVersion(request.get("appversion"));
            client.setUser(request.get("user"));
            client.setPassword(request.get("password"));
            client.setCardNumber(request.get("ccnumber"));
            String dateFormat = "MM/dd/yyyy hh:mm:ss a";
            client.config("DateFormat=" + dateFormat);
            if(!StringUtils.isEmpty(request.get("filter_startdate"))) {
               new DateParser();
               client.setStartDate(DateParser.parse(request.get("filter_startdate")).format(dateFormat));
            }

            if(!StringUtils.isEmpty(request.get("filter_enddate"))) {
               new DateParser();
               client.setEndDate(DateParser.parse(request.get("filter_enddate")).format(dateFormat));
            }

            if(!StringUtils.isEmpty(request.get("logtofile"))) {
               client.config("AllowHTTPCompression=false");
               client.config("RecordToFile=" + request.get("logtofile"));
            }

            int timeout = IntParser.parse(request.get(ConnectionConstants.TIMEOUT));
            if(timeout > 0) {
               client.setTimeout(timeout);
            }

            String value;
            if(!StringUtils.isEmpty(request.get(ConnectionConstants.PROXY_SERVER)) && !request.get(ConnectionConstants.PROXY_AUTO_DETECT).equals("true")) {
               client.config("ProxyServer=" + request.get(ConnectionConstants.PROXY_SERVER));
               client.config("ProxyPort=" + request.get(ConnectionConstants.PROXY_PORT));
               value = request.get(ConnectionConstants.PROXY_AUTH_SCHEME);
               if(!StringUtils.isEmpty(value)) {
                  if(value.equalsIgnoreCase("basic")) {
                     client.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_BASIC);
                  } else if(value.equalsIgnoreCase("digest")) {
                     client.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_DIGEST);
                  } else if(value.equalsIgnoreCase("proprietary")) {
                     client.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_PROPRIETARY);
                  } else if(value.equalsIgnoreCase("none")) {
                     client.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_NONE);
                  } else if(value.equalsIgnoreCase("ntlm")) {
                     client.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_NTLM);
                  }
               }

               if(!StringUtils.isEmpty(request.get(ConnectionConstants.PROXY_USER))) {
                  client.config("ProxyUser=" + request.get(ConnectionConstants.PROXY_USER));
               }

               if(!StringUtils.isEmpty(request.get(ConnectionConstants.PROXY_PASSWORD))) {
                  client.config("ProxyPassword=" + request.get(ConnectionConstants.PROXY_PASSWORD));
               }

               value = request.get(ConnectionConstants.PROXY_AUTHORIZATION);
               if(!StringUtils.isEmpty(value)) {
                  client.config("ProxyAuthorization=" + value);
               }

               value = request.get(ConnectionConstants.PROXY_SSL_TYPE);
               if(value.equalsIgnoreCase("auto")) {
                  client.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_AUTO);
               } else if(value.equalsIgnoreCase("always")) {
                  client.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_ALWAYS);
               } else if(value.equalsIgnoreCase("never")) {
                  client.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_NEVER);
               } else if(value.equalsIgnoreCase("tunnel")) {
                  client.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_TUNNEL);
               }
            }

            value = request.get(ConnectionConstants.FIREWALL_SERVER);
            if(!StringUtils.isEmpty(value)) {
               client.resetFirewall();
               client.setFirewallHost(value);
               client.setFirewallPort(IntParser.parse(request.get(ConnectionConstants.FIREWALL_PORT)));
               String firewallUser = request.get(ConnectionConstants.FIREWALL_USER);
               if(!StringUtils.isEmpty(firewallUser)) {
                  client.setFirewallUser(firewallUser);
                  client.setFirewallPassword(request.get(ConnectionConstants.FIREWALL_PORT));
               }

               value = request.get(ConnectionConstants.FIREWALL_TYPE);
               if(value.equalsIgnoreCase("none")) {
                  client.setFirewallType(ConnectionConstants.FIREWALL_TYPE_NONE);
               } else if(value.equalsIgnoreCase("tunnel")) {
                  client.setFirewallType(ConnectionConstants.FIREWALL_TYPE_TUNNEL);
               } else if(value.equalsIgnoreCase("socks4")) {
                  client.setFirewallType(ConnectionConstants.FIREWALL_TYPE_SOCKS4);
               } else if(value.equalsIgnoreCase("socks5")) {
                  client.setFirewallType(ConnectionConstants.FIREWALL_TYPE_SOCKS5);
               }
            }

            if(request.valueCount(ConnectionConstants.OTHER) > 0) {
               int count = request.getInputs().count(ConnectionConstants.OTHER);

               for(int index = 0; index < count; ++index) {
                  client.config(request.getValue(ConnectionConstants.OTHER, index));
               }
            }

            OfxException2 error = null;

            try {
               client.sendRequest();
            } catch (Exception e) {
               error = new OfxException2("ListCCClosingDetails:" + ErrorUtils.messageOf(e), ErrorUtils.codeOf(e));
            }

            if(!StringUtils.isEmpty(request.get("ofxwritefile"))) {
               client.writeResponseToFile(request.get("ofxwritefile"));
            }

            String logFile = "";
            if(StringUtils.parseIntOrDefault(request.get("verbosity"), 0) >= 2) {
               logFile = StringUtils.valueOrDefault(request.get("logfile"), "");
            }

            if(!StringUtils.isEmpty(logFile)) {
               LogFactory.getLog(logFile).write(2, "[Request]" + client.getRequestText());
               LogFactory.getLog(logFile).write(2, "[Response]" + client.getResponseText());
            }

            if(error != null) {
               throw error;
            }
         } else {
            client.parseResponse(request.readFile(request.get("ofxreadfile")));
         }

         ArrayList rows = new ArrayList();

         for(int i = 0; i < client.getClosingCount(); ++i) {
            rows.add(new SortableRow(i, client.getDateOpen(i)));
         }

         Collections.sort(rows);
         int i = 0;

         for(int i1 = 0; i1 < client.getClosingCount() && (StringUtils.isEmpty(request.get("filter_maxrows")) || i1 <= StringUtils.parseInt(request.get("filter_maxrows"))); ++i1) {
            int row;
            if(request.get("sorttxns").equals("ASC")) {
               row = ((SortableRow)rows.get(client.getClosingCount() - 1 - i1)).getIndex();
            } else {
               row = ((SortableRow)rows.get(i1)).getIndex();
            }

            if(request.get("outputagg").equals("TRUE")) {
               request.setOutput("aggregate", client.getAggregate(row));
            } else {
               request.setOutput("aggregate", "");
            }

            request.setOutput("balanceopening", client.getBalanceOpening(row));
            request.setOutput("dateopen", client.getDateOpen(row));
            request.setOutput("dateclose", client.getDateClose(row));
            request.setOutput("datestart", client.getDateStart(row));
            request.setOutput("dateend", client.getDateEnd(row));
            request.setOutput("balanceclosing", client.getBalanceClosing(row));
            request.setOutput("datedue", client.getDateDue(row));
            request.setOutput("minimumpayment", client.getMinimumPayment(row));
            request.setOutput("creditlimit", client.getCreditLimit(row));
            request.setOutput("totalcredit", client.getTotalCredit(row));
            request.setOutput("totaldebit", client.getTotalDebit(row));
            request.setOutput("totalfees", client.getTotalFees(row));
            request.pushRow();
         }

      } catch (Exception e) {
         throw new ConnectorException(e.getMessage());
      }
   }
}
