/*
 * Describes and runs a procedure that reports credit card statement closing details. describe
 * returns one XML block listing its inputs and outputs, with fixed values passed for the
 * institution URL, name, id and application settings. execute works in one of two modes. It either
 * sends a live request through a CreditCardClosingClient configured from the request's inputs
 * (credentials, dates, logging, timeout, proxy, firewall, extra settings) or loads a saved
 * response file. It then sorts the closings by open date and pushes one output row per closing, up
 * to an optional limit.
 */
package TorraRex;

import java.util.ArrayList;
import java.util.Collections;

public class AccountListOfxRequest extends ProcedureBase implements ProcedureInfo {
   public String describe() {
      // The fragments are appended in this order to form a single rsb:info element, each input or
      // output fragment coming from OfxConfig or ConnectionConstants.
      StringBuffer xml = new StringBuffer();
      xml.append("<rsb:info desc=\'Lists account information and available services for account accessible by the user.\'>")
         .append(OfxConfig.NS_PREFIX_XML)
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

   public void execute(RequestContext request) throws OfxException2 {
      try {
         CreditCardClosingClient client = new CreditCardClosingClient();
         this.context = request;
         client.setListener(this);
         // An empty ofxreadfile means a live request; otherwise the whole connection setup is
         // skipped, the response is read from that file, and every connection input is ignored.
         if(StringUtils.isEmpty(request.getInput("ofxreadfile"))) {
            client.setFiUrl(request.getInput("fi_url"));
            client.setFiOrgName(request.getInput("fi_orgname"));
            client.setFiId(request.getInput("fi_id"));
            client.setAppId(request.getInput("appid"));
            client.setAppVersion(request.getInput("appversion"));
            client.setUser(request.getInput("user"));
            client.setPassword(request.getInput("password"));
            client.setOfxVersion(request.getInput("ofxversion"));
            client.setCardNumber(request.getInput("ccnumber"));
            // The same pattern is handed to the client as DateFormat and used to format both date
            // filters, so the strings set below match the format the client was told to expect.
            String dateFormat = "MM/dd/yyyy hh:mm:ss a";
            client.config("DateFormat=" + dateFormat);
            if(!StringUtils.isEmpty(request.getInput("filter_startdate"))) {
               client.setStartDate(DateParser.parse(request.getInput("filter_startdate")).format(dateFormat));
            }

            if(!StringUtils.isEmpty(request.getInput("filter_enddate"))) {
               client.setEndDate(DateParser.parse(request.getInput("filter_enddate")).format(dateFormat));
            }

            // Whenever traffic is recorded, HTTP compression is switched off first, and the input
            // value itself becomes the RecordToFile target.
            if(!StringUtils.isEmpty(request.getInput("logtofile"))) {
               client.config("AllowHTTPCompression=false");
               client.config("RecordToFile=" + request.getInput("logtofile"));
            }

            // Only a positive timeout is applied; zero or a negative value leaves the client's own
            // setting in place.
            int timeout = IntParser.parse(request.getInput(ConnectionConstants.TIMEOUT));
            if(timeout > 0) {
               client.setTimeout(timeout);
            }

            String value;
            // Proxy settings are applied only when a server is named and auto-detection is not the
            // exact string true; the port is passed exactly as given.
            if(!StringUtils.isEmpty(request.getInput(ConnectionConstants.PROXY_SERVER)) && !request.getInput(ConnectionConstants.PROXY_AUTO_DETECT).equals("true")) {
               client.config("ProxyServer=" + request.getInput(ConnectionConstants.PROXY_SERVER));
               client.config("ProxyPort=" + request.getInput(ConnectionConstants.PROXY_PORT));
               // Scheme names match case-insensitively; an unrecognized name configures no scheme
               // at all.
               value = request.getInput(ConnectionConstants.PROXY_AUTH_SCHEME);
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

               if(!StringUtils.isEmpty(request.getInput(ConnectionConstants.PROXY_USER))) {
                  client.config("ProxyUser=" + request.getInput(ConnectionConstants.PROXY_USER));
               }

               if(!StringUtils.isEmpty(request.getInput(ConnectionConstants.PROXY_PASSWORD))) {
                  client.config("ProxyPassword=" + request.getInput(ConnectionConstants.PROXY_PASSWORD));
               }

               value = request.getInput(ConnectionConstants.PROXY_AUTHORIZATION);
               if(!StringUtils.isEmpty(value)) {
                  client.config("ProxyAuthorization=" + value);
               }

               // Values other than auto, always, never and tunnel, in any case, leave ProxySSLType
               // unconfigured.
               value = request.getInput(ConnectionConstants.PROXY_SSL_TYPE);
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

            value = request.getInput(ConnectionConstants.FIREWALL_HOST);
            if(!StringUtils.isEmpty(value)) {
               // The firewall is reset before host, port, credentials and type are set; the
               // password is applied only when a firewall user is given.
               client.resetFirewall();
               client.setFirewallHost(value);
               client.setFirewallPort(IntParser.parse(request.getInput(ConnectionConstants.FIREWALL_PORT)));
               String firewallUser = request.getInput(ConnectionConstants.FIREWALL_USER);
               if(!StringUtils.isEmpty(firewallUser)) {
                  client.setFirewallUser(firewallUser);
                  client.setFirewallPassword(request.getInput(ConnectionConstants.FIREWALL_PASSWORD));
               }

               // Matching is case-insensitive; any other value leaves the type as it stands after
               // the reset.
               value = request.getInput(ConnectionConstants.FIREWALL_TYPE);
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

            // Each OTHER input is passed verbatim, in order, as a raw client configuration string,
            // after every setting above, so it is applied last.
            if(request.getInputCount(ConnectionConstants.OTHER) > 0) {
               int count = request.getInputs().count(ConnectionConstants.OTHER);

               for(int index = 0; index < count; ++index) {
                  client.config(request.getInputAt(ConnectionConstants.OTHER, index));
               }
            }

            // A failure from sendRequest is held rather than thrown, so the response file and the
            // log below are still written; it is rethrown only after them.
            OfxException2 error = null;

            try {
               client.sendRequest();
            } catch (Exception e) {
               error = new OfxException2("ListCCClosingDetails:" + ErrorUtils.codeOf(e), ErrorUtils.messageOf(e));
            }

            if(!StringUtils.isEmpty(request.getInput("ofxwritefile"))) {
               client.writeResponseFile(request.resolvePath(request.getInput("ofxwritefile")));
            }

            String logFile = "";
            // Logging needs verbosity of at least 2 and a non-empty logfile; verbosity 1, or a
            // value toInt cannot read (falling back to 0), leaves logFile empty and nothing is
            // logged.
            if(StringUtils.toInt(request.getInput("verbosity"), 0) >= 2) {
               logFile = StringUtils.valueOrDefault(request.getInput("logfile"), "");
            }

            if(!StringUtils.isEmpty(logFile)) {
               LogFactory.getLog(logFile).logMessage(2, "[Request]" + client.getRequestText());
               LogFactory.getLog(logFile).logMessage(2, "[Response]" + client.getResponseText());
            }

            if(error != null) {
               throw error;
            }
         } else {
            // In file mode the saved response replaces a request; the row output below is shared
            // by both modes.
            client.loadResponse(request.resolvePath(request.getInput("ofxreadfile")));
         }

         // Closing indexes are paired with their open dates and sorted by SortableRow's ordering,
         // so rows can be emitted in date order while values are still fetched by original index.
         ArrayList rows = new ArrayList();

         for(int i = 0; i < client.getClosingCount(); ++i) {
            rows.add(new SortableRow(i, client.getDateOpen(i)));
         }

         Collections.sort(rows);

         // An empty filter_maxrows means no limit; otherwise at most that many rows are pushed,
         // e.g. 5 closings with filter_maxrows 2 give two rows.
         for(int i1 = 0; i1 < client.getClosingCount() && (StringUtils.isEmpty(request.getInput("filter_maxrows")) || i1 < IntParser.parse(request.getInput("filter_maxrows"))); ++i1) {
            int row;
            // sorttxns equal to exactly ASC walks the sorted list from its end, and any other
            // value walks it from its start; with 3 closings, i1 0 maps to sorted position 2 under
            // ASC and to position 0 otherwise.
            if(request.getInput("sorttxns").equals("ASC")) {
               row = ((SortableRow)rows.get(client.getClosingCount() - 1 - i1)).getIndex();
            } else {
               row = ((SortableRow)rows.get(i1)).getIndex();
            }

            // The aggregate column is set on every row, holding the raw aggregate only when
            // outputagg is exactly TRUE and an empty string otherwise.
            if(request.getInput("outputagg").equals("TRUE")) {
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
            // pushRow closes the current output row, so the values set above form one row per
            // closing.
            request.pushRow();
         }

      } catch (Exception e) {
         // Any exception raised above, from either mode and including the held request error, is
         // rethrown as a ConnectorException carrying only its message.
         throw new ConnectorException(e.getMessage());
      }
   }
}
