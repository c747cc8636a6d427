/*
 * Lists investment transactions as output rows. Transactions come either from a live OFX request
 * built from the inputs or from a saved response file. They are ordered through SortableRow by
 * transaction date, and each row carries the statement details, the transaction fields and the
 * matching security's fields. describe publishes the inputs and outputs, and execute does the work
 * with this object registered as the client's listener.
 */
package TorraRex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

public class OfxListInvTransactions extends ProcedureBase implements ProcedureInfo, OfxEventListener {
   /**
    * Concatenates shared input and output XML fragments inside one rsb:info element; they are
    * listed in the order appended here.
    */
   public String describe() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("<rsb:info desc='Lists account information and available services for account accessible by the user.'>");
      buffer.append(OfxConfig.NS_PREFIX_XML);
      buffer.append(OfxConfig.fiUrlInput("https://ofxs.ameritrade.com/cgi-bin/apps/OFX"));
      buffer.append(OfxConfig.fiOrgNameInput("ameritrade.com"));
      buffer.append(OfxConfig.fiIdInput("5024"));
      buffer.append(OfxConfig.brokerIdInput("ameritrade.com"));
      buffer.append(OfxConfig.accountIdInput(""));
      buffer.append(OfxConfig.appIdInput("QWIN"));
      buffer.append(OfxConfig.appVersionInput("1400"));
      buffer.append(OfxConfig.USER_INPUT_XML);
      buffer.append(OfxConfig.PASSWORD_INPUT_XML);
      buffer.append(OfxConfig.OFX_VERSION_INPUT_XML);
      buffer.append(OfxConfig.START_END_DATE_INPUT_XML);
      buffer.append(OfxConfig.SORT_TXNS_INPUT_XML);
      buffer.append(OfxConfig.MAX_ROWS_INPUT_XML);
      buffer.append(OfxConfig.FILE_IO_INPUT_XML);
      buffer.append(OfxConfig.LOG_FILE_INPUT_XML);
      buffer.append(OfxConfig.OUTPUT_AGG_INPUT_XML);
      buffer.append(ConnectionConstants.FIREWALL_INPUTS_XML);
      buffer.append(ConnectionConstants.PROXY_INPUTS_XML);
      buffer.append(ConnectionConstants.SSL_INPUTS_XML);
      buffer.append(ConnectionConstants.TIMEOUT_INPUT_XML);
      buffer.append(ConnectionConstants.OTHER_INPUT_XML);
      buffer.append(OfxConfig.STATEMENT_DATE_OUTPUT_XML);
      buffer.append(OfxConfig.CURRENCY_CODE_OUTPUT_XML);
      buffer.append(OfxConfig.INVESTMENT_TXN_OUTPUT_XML);
      buffer.append("</rsb:info>");
      return buffer.toString();
   }

   public void execute(RequestContext context) throws OfxException2 {
      try {
         OfxClient client = new OfxClient();
         this.context = context;
         client.setListener(this);
         // A non-empty ofxreadfile skips the network exchange entirely; only when it is empty are
         // the connection inputs read and a request sent.
         if (StringUtils.isEmpty(context.getInput("ofxreadfile"))) {
            client.setFiUrl(context.getInput("fi_url"));
            client.setFiOrgName(context.getInput("fi_orgname"));
            client.setFiId(context.getInput("fi_id"));
            client.setAppId(context.getInput("appid"));
            client.setAppVersion(context.getInput("appversion"));
            client.setUser(context.getInput("user"));
            client.setPassword(context.getInput("password"));
            client.setOfxVersion(context.getInput("ofxversion"));
            client.setBrokerId(context.getInput("brokerid"));
            client.setAccountId(context.getInput("accountid"));
            // Only the transaction section is requested; balances, open orders, positions and
            // account info are switched off.
            client.setIncludeBalances(false);
            client.setIncludeOpenOrders(false);
            client.setIncludePositions(false);
            client.setIncludeAccountInfo(false);
            client.setIncludeTransactions(true);
            // The same pattern is given to the client as its DateFormat and used to write the
            // filter dates, so both agree; e.g. "2008-06-03T14:05:00" becomes "06/03/2008 02:05:00
            // PM".
            String dateFormat = "MM/dd/yyyy hh:mm:ss a";
            client.config("DateFormat=" + dateFormat);
            String filterDate;
            // An empty filter date leaves that end of the range unset; a non-empty one must match
            // a DATE_FORMATS pattern, or the parse throws.
            if (!StringUtils.isEmpty(context.getInput("filter_startdate"))) {
               filterDate = DateParser.parse(context.getInput("filter_startdate")).format(dateFormat);
               client.setStartDate(filterDate);
            }

            if (!StringUtils.isEmpty(context.getInput("filter_enddate"))) {
               filterDate = DateParser.parse(context.getInput("filter_enddate")).format(dateFormat);
               client.setEndDate(filterDate);
            }

            OfxConfig.applyConnectionSettings(context, client);

            // The send failure is caught and held instead of thrown, tagged "ListInvTransactions:"
            // plus its error code.
            OfxException2 requestError;
            try {
               client.sendRequest();
               requestError = null;
            } catch (Exception e) {
               requestError = new OfxException2("ListInvTransactions:" + ErrorUtils.codeOf(e), ErrorUtils.messageOf(e));
            }

            if (!StringUtils.isEmpty(context.getInput("ofxwritefile"))) {
               client.writeResponseFile(context.resolvePath(context.getInput("ofxwritefile")));
            }

            String logFile = "";
            // Logging needs verbosity 2 or more and a non-empty logfile, with 0 as the toInt
            // fallback for verbosity.
            if (StringUtils.toInt(context.getInput("verbosity"), 0) >= 2) {
               logFile = StringUtils.valueOrDefault(context.getInput("logfile"), "");
            }

            if (!StringUtils.isEmpty(logFile)) {
               LogFactory.getLog(logFile).logMessage(2, "[Request]" + client.getRequestText());
               LogFactory.getLog(logFile).logMessage(2, "[Response]" + client.getResponseText());
            }

            // the request error is raised only after the exchange has been written and logged
            if (requestError != null) {
               throw requestError;
            }
         } else {
            // The saved response is loaded from the resolved path; no request is sent, and nothing
            // is written or logged on this path.
            client.loadResponse(context.resolvePath(context.getInput("ofxreadfile")));
         }

         // Pairs each transaction index with its date, so the order can change without touching
         // the client's own indexing; the output loop reads indexes back out of this list.
         ArrayList rows = new ArrayList();

         for(int i = 0; i < client.getTransactionCount(); ++i) {
            rows.add(new SortableRow(i, client.getTxnDate(i)));
         }

         Collections.sort(rows);
         // security id -> security index; an empty id, or one not in the list, maps to -1
         Hashtable securityIndexes = new Hashtable();

         // If two securities share an id, the later index wins; the empty id is then forced to -1.
         for(int i = 0; i < client.getSecurityCount(); ++i) {
            securityIndexes.put(client.getSecurityId(i), i);
         }

         securityIndexes.put("", -1);
         int txnIndex = 0;

         // filter_maxrows, when set, caps the rows, and it is parsed again on each pass; e.g. 5
         // transactions with a cap of 2 push two rows.
         for(int row = 0; row < client.getTransactionCount() && (StringUtils.isEmpty(context.getInput("filter_maxrows")) || row < IntParser.parse(context.getInput("filter_maxrows"))); ++row) {
            // An exact "ASC" walks the sorted list from its end and any other value from its
            // start, so the two orders are mirror images.
            if (context.getInput("sorttxns").equals("ASC")) {
               txnIndex = ((SortableRow)rows.get(client.getTransactionCount() - 1 - row)).getIndex();
            } else {
               txnIndex = ((SortableRow)rows.get(row)).getIndex();
            }

            // The statement date and currency code are repeated on every row.
            context.setOutput("statementdate", client.getStatementDate());
            context.setOutput("currencycode", client.getCurrencyCode());
            // Only the exact string "TRUE" enables aggregates; otherwise aggregate is set to
            // empty, while sec_aggregate below is not set at all.
            if (context.getInput("outputagg").equals("TRUE")) {
               context.setOutput("aggregate", client.getTxnAggregate(txnIndex));
            } else {
               context.setOutput("aggregate", "");
            }

            context.setOutput("date", client.getTxnDate(txnIndex));
            context.setOutput("datesettle", client.getTxnDateSettle(txnIndex));
            context.setOutput("fitid", client.getTxnFitId(txnIndex));
            context.setOutput("memo", client.getTxnMemo(txnIndex));
            context.setOutput("name", client.getTxnName(txnIndex));
            context.setOutput("securityid", client.getTxnSecurityId(txnIndex));
            context.setOutput("subacctfund", client.getTxnSubAcctFund(txnIndex));
            context.setOutput("subacctsec", client.getTxnSubAcctSec(txnIndex));
            context.setOutput("total", client.getTxnTotal(txnIndex));
            context.setOutput("typedesc", client.getTxnTypeDescription(txnIndex));
            context.setOutput("unitprice", client.getTxnUnitPrice(txnIndex));
            context.setOutput("units", client.getTxnUnits(txnIndex));
            Integer securityIndex = (Integer)securityIndexes.getOrDefault(client.getTxnSecurityId(txnIndex), -1);
            if (context.getInput("outputagg").equals("TRUE")) {
               context.setOutput("sec_aggregate", securityIndex >= 0 ? client.getSecurityAggregate(securityIndex) : "");
            }

            // A security index of -1, from an empty or unlisted security id, gives empty strings for every
            // sec_ output.
            context.setOutput("sec_assetclass", securityIndex >= 0 ? client.getSecurityAssetClass(securityIndex) : "");
            context.setOutput("sec_name", securityIndex >= 0 ? client.getSecurityName(securityIndex) : "");
            context.setOutput("sec_ticker", securityIndex >= 0 ? client.getSecurityTicker(securityIndex) : "");
            context.setOutput("sec_unitprice", securityIndex >= 0 ? client.getSecurityUnitPrice(securityIndex) : "");
            context.setOutput("sec_yield", securityIndex >= 0 ? client.getSecurityYield(securityIndex) : "");
            context.pushRow();
         }

      } catch (Exception e) {
         // Every failure, including the held request error, is rethrown as a ConnectorException
         // that carries only the message.
         throw new ConnectorException(e.getMessage());
      }
   }
}
