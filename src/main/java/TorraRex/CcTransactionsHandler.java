package TorraRex;

import java.util.ArrayList;
import java.util.Collections;

/**
 * ListCCTransactionsHandler
 * 
 * This handler issues the ListCCTransactions ofx message to download the
 * transactions from a credit card account.
 */
public class CcTransactionsHandler extends OperationBase implements RequestHandler,
		OfxEventListener {
	/*
	 * Annotation describing the operation.
	 */
	public String describe() {
		StringBuffer desc = new StringBuffer();
		desc
				.append("<rsb:info desc='Lists account information and available services for account accessible by the user.'>");
		desc.append(OfxInfo.OFX_VERSION_INFO);
		desc
				.append(OfxInfo
						.fiUrlInfo("https://online.americanexpress.com/myca/ofxdl/desktop/desktopDownload.do?request_type=nl_ofxdownload"));
		desc.append(OfxInfo.fiOrgInfo("AMEX"));
		desc.append(OfxInfo.fiIdInfo("3101"));
		desc.append(OfxInfo.appIdInfo("QWIN"));
		desc.append(OfxInfo.appVersionInfo("1400"));
		desc.append(OfxInfo.USER_INFO);
		desc.append(OfxInfo.PASSWORD_INFO);
		desc.append(OfxInfo.CC_NUMBER_INFO);
		desc.append(OfxInfo.START_DATE_INFO);
		desc.append(OfxInfo.END_DATE_INFO);
		desc.append(OfxInfo.MAX_ROWS_INFO);
		desc.append(OfxInfo.SORT_INFO);
		desc.append(OfxInfo.READ_FILE_INFO);
		desc.append(OfxInfo.WRITE_FILE_INFO);
		desc.append(OfxInfo.LOG_TO_FILE_INFO);
		desc.append(ConnectionSettings.PROXY_INFO);
		desc.append(ConnectionSettings.FIREWALL_INFO);
		desc.append(ConnectionSettings.TIMEOUT_INFO);
		desc.append(ConnectionSettings.OTHER_HEADERS_INFO);
		desc.append(ConnectionSettings.SSL_INFO);

		desc.append(OfxInfo.BALANCE_OUTPUT_INFO);
		desc.append(OfxInfo.CURRENCY_OUTPUT_INFO);
		desc.append(OfxInfo.TRANSACTION_OUTPUT_INFO);
		desc.append(OfxInfo.AGGREGATE_OUTPUT_INFO);

		desc.append(OfxInfo.VERBOSITY_INFO);

		desc.append(OfxInfo.LOG_FILE_INFO);
		desc.append("</rsb:info>");

		return desc.toString();

	}// describe

	/*
	 * Execute the request.
	 * 
	 * @param req RequestContext RequestContext object (custom object)
	 *        containing the named-value pairs to be processed by this
	 *        operation
	 */
	public void execute(RequestContext req) throws OfxException2 {
		try {
			// create OFX object
			CreditCardStatementClient ofx = new CreditCardStatementClient();
			this.request = req;
			// add this object as an event listener (used for events)
			ofx.addEventListener(this);

			// Do we:
			// A) Make the SSL call to retrieve the file from the web
			// B) Read a local file
			if (TextUtil.isEmpty(req.getParam("ofxreadfile"))) {
				// set basic properties
				ofx.setFIUrl(req.getParam("fi_url"));
				ofx.setFIOrganization(req.getParam("fi_orgname"));
				ofx.setFIId(req.getParam("fi_id"));
				ofx.setApplicationId(req.getParam("appid"));
				ofx.setApplicationVersion(req.getParam("appversion"));
				ofx.setUser(req.getParam("user"));
				ofx.setPassword(req.getParam("password"));
				ofx.setCardNumber(req.getParam("ccnumber"));
				String dateFormat = "MM/dd/yyyy hh:mm:ss a";

				ofx.config("DateFormat=" + dateFormat);
				// set filter dates (if any)
				if (!TextUtil.isEmpty(req.getParam("filter_startdate"))) {
					DateValue tmpdate = new DateValue();
					ofx.setStartDate(tmpdate.parse(req
							.getParam("filter_startdate")).format(dateFormat));
				}

				if (!TextUtil.isEmpty(req.getParam("filter_enddate"))) {
					DateValue tmpdate = new DateValue();
					ofx.setEndDate(tmpdate.parse(
							req.getParam("filter_enddate")).format(dateFormat));
				}

				// if profile operation specifies logtofile....
				if (!TextUtil.isEmpty(req.getParam("logtofile"))) {
					// .... then disable compression then send it on
					ofx.config("AllowHTTPCompression=false");
					ofx.config("RecordToFile=" + req.getParam("logtofile"));
				}// if logtofile

				// set activity timeout (if any)
				int timeout = IntParser.parse(req.getParam(ConnectionSettings.TIMEOUT));
				if (timeout > 0) {
					ofx.setTimeout(timeout);
				}

				// set proxy configuration (if specified)
				if (!TextUtil.isEmpty(req.getParam(ConnectionSettings.PROXY_SERVER))
						&& !req.getParam(ConnectionSettings.PROXY_AUTO_DETECT).equals("true")) {
					// --- PROXY CONFIGURATION ---

					// required: server and port
					ofx.config("ProxyServer=" + req.getParam(ConnectionSettings.PROXY_SERVER));
					ofx.config("ProxyPort=" + req.getParam(ConnectionSettings.PROXY_PORT));

					// optional: auth scheme
					String pAuthType = req.getParam(ConnectionSettings.PROXY_AUTH_SCHEME);
					if (!TextUtil.isEmpty(pAuthType)) {
						if (pAuthType.equalsIgnoreCase("basic")) {
							ofx.config("ProxyAuthScheme="
									+ ConnectionSettings.AUTH_BASIC);
						} else if (pAuthType.equalsIgnoreCase("digest")) {
							ofx.config("ProxyAuthScheme="
									+ ConnectionSettings.AUTH_DIGEST);
						} else if (pAuthType.equalsIgnoreCase("proprietary")) {
							ofx.config("ProxyAuthScheme="
									+ ConnectionSettings.AUTH_PROPRIETARY);
						} else if (pAuthType.equalsIgnoreCase("none")) {
							ofx.config("ProxyAuthScheme="
									+ ConnectionSettings.AUTH_NONE);
						} else if (pAuthType.equalsIgnoreCase("ntlm")) {
							ofx.config("ProxyAuthScheme="
									+ ConnectionSettings.AUTH_NTLM);
						}
					}

					// optional: username and password
					if (!TextUtil.isEmpty(req.getParam(ConnectionSettings.PROXY_USER))) {
						ofx.config("ProxyUser=" + req.getParam(ConnectionSettings.PROXY_USER));
					}
					if (!TextUtil.isEmpty(req.getParam(ConnectionSettings.PROXY_PASSWORD))) {
						ofx.config("ProxyPassword="
								+ req.getParam(ConnectionSettings.PROXY_PASSWORD));
					}

					// optional: authorization header
					String pAuthHeader = req.getParam(ConnectionSettings.PROXY_AUTHORIZATION);
					if (!TextUtil.isEmpty(pAuthHeader)) {
						ofx.config("ProxyAuthorization="
								+ pAuthHeader);
					}

					// optional: ssl type
					String pSSLType = req.getParam(ConnectionSettings.PROXY_SSL_TYPE);
					if (pSSLType.equalsIgnoreCase("auto")) {
						ofx.config("ProxySSLType=" + ConnectionSettings.SSL_AUTO);
					} else if (pSSLType.equalsIgnoreCase("always")) {
						ofx.config("ProxySSLType=" + ConnectionSettings.SSL_ALWAYS);
					} else if (pSSLType.equalsIgnoreCase("never")) {
						ofx.config("ProxySSLType=" + ConnectionSettings.SSL_NEVER);
					} else if (pSSLType.equalsIgnoreCase("tunnel")) {
						ofx.config("ProxySSLType=" + ConnectionSettings.SSL_TUNNEL);
					}

				}// if proxy defined

				// set SOCKS proxy configuration (if specified)
				String sProxy = req.getParam(ConnectionSettings.FIREWALL_SERVER);
				if (!TextUtil.isEmpty(sProxy)) {
					ofx.resetFirewall();
					ofx.setFirewallHost(sProxy); // set server
					ofx.setFirewallPort(IntParser.parse(req
							.getParam(ConnectionSettings.FIREWALL_PORT))); // set server port

					// set [optional] authentication
					sProxy = req.getParam(ConnectionSettings.FIREWALL_USER);
					if (!TextUtil.isEmpty(sProxy)) { // set user name
						ofx.setFirewallUser(sProxy);
						ofx.setFirewallPassword(req.getParam(ConnectionSettings.FIREWALL_PORT)); // set password
					}

					// set [optional] socks type
					sProxy = req.getParam(ConnectionSettings.FIREWALL_TYPE);
					if (sProxy.equalsIgnoreCase("none")) {
						ofx.setFirewallType(ConnectionSettings.FIREWALL_NONE);
					} else if (sProxy.equalsIgnoreCase("tunnel")) {
						ofx.setFirewallType(ConnectionSettings.FIREWALL_TUNNEL);
					} else if (sProxy.equalsIgnoreCase("socks4")) {
						ofx.setFirewallType(ConnectionSettings.FIREWALL_SOCKS4);
					} else if (sProxy.equalsIgnoreCase("socks5")) {
						ofx.setFirewallType(ConnectionSettings.FIREWALL_SOCKS5);
					}
				}// if SOCKS proxy defined

				// set custom http headers (if specified)
				if (req.getParamCount(ConnectionSettings.OTHER_HEADERS) > 0) {
					// loop through all headers
					int headerCount = req.getParameters().count(ConnectionSettings.OTHER_HEADERS);
					for (int i = 0; i < headerCount; i++) {
						// get custom header
						ofx
								.config(req.getParamAt(
										ConnectionSettings.OTHER_HEADERS, i));
					}
				}

				// do the download; trap any errors
				OfxException2 error = null;
				try {
					ofx.getStatement();
				} catch (Exception e) {
					error = new OfxException2("ListCCTransactions:"
							+ ExceptionInfo.codeOf(e), ExceptionInfo.messageOf(e));
				}

				// save ofx response to a local file (if specified)
				if (!TextUtil.isEmpty(req.getParam("ofxwritefile"))) {
					ofx.writeOfxResponse(req.getParam("ofxwritefile"));
				}

				// if requested, log request and response details.
				String vfilename = "";
				if (TextUtil.toInt(req.getParam("verbosity"), 0) >= 2) {
					vfilename = TextUtil.orDefault(req
							.getParam("logfile"), "");
				}
				if (!TextUtil.isEmpty(vfilename)) {
					FileLogger.forFile(vfilename)
							.log(2, "[Request]" + ofx.getOfxRequest());
					FileLogger.forFile(vfilename)
							.log(2, "[Response]" + ofx.getOfxResponse());
				}// if !vfilename.equals( "" )

				// if an error occurred, throw it
				if (error != null)
					throw error;

			} else {
				// read from a local file
				ofx.readOfxResponse(req.resolvePath(req.getParam("ofxreadfile")));
			}

			// Sort the rows based on the posted date
			ArrayList alDatesToPositions = new ArrayList();
			for (int i = 0; i < ofx.getTransactionCount(); i++) {
				alDatesToPositions
						.add(new SortableRow(i,
								ofx.getTransactionDatePosted(i)));
			}
			Collections.sort(alDatesToPositions);

			int rowsinserted = 0;
			// Output each row
			for (int j = 0; j < ofx.getTransactionCount(); j++) {
				// Make sure we output the correct number rows based on the max
				// number of rows specified
				if (TextUtil.isEmpty(req.getParam("filter_maxrows"))
						|| j <= TextUtil.parseInt(req
								.getParam("filter_maxrows"))) {

					int nNewPosition = 0;

					// ASC walks the sorted list from its end
					if (req.getParam("sorttxns").equals("ASC")) {
						nNewPosition = ((SortableRow) alDatesToPositions
								.get(ofx.getTransactionCount() - 1 - j))
								.getPosition();
					} else {
						// otherwise walk it from its start
						nNewPosition = ((SortableRow) alDatesToPositions
								.get(j)).getPosition();
					}
					// Balance fields repeated on every row
					req.addOutput(
							"availbalance", ofx.getAvailableBalance());
					req.addOutput(
							"availbalancedate", ofx.getAvailableBalanceDate());
					req.addOutput(
							"ledgerbalance", ofx.getLedgerBalance());
					req.addOutput(
							"ledgerbalancedate", ofx
									.getLedgerBalanceDate());
					req.addOutput(
							"currencycode", ofx.getCurrencyCode());

					if (req.getParam("outputagg")
							.equals("TRUE")) {
						req.addOutput("aggregate", ofx
								.getTransactionAggregate(nNewPosition));
					} else {
						req.addOutput("aggregate", "");
					}
					req.addOutput(
							"amount", ofx.getTransactionAmount(nNewPosition));
					req.addOutput("date", ofx.getTransactionDate(nNewPosition));
					req.addOutput("dateposted", ofx
							.getTransactionDatePosted(nNewPosition));
					req.addOutput(
							"escrow", ofx.getTransactionEscrow(nNewPosition));
					req.addOutput("fitid", ofx.getTransactionFitId(nNewPosition));
					req.addOutput(
							"interest", ofx.getTransactionInterest(nNewPosition));
					req.addOutput(
							"memo", ofx.getTransactionMemo(nNewPosition));
					req.addOutput(
							"payeename", ofx.getTransactionPayeeName(nNewPosition));
					req.addOutput(
							"principal", ofx.getTransactionPrincipal(nNewPosition));
					req.addOutput(
							"txntypedesc", ofx.getTransactionTypeDescription(nNewPosition));
					req.flushRow();
				} else {
					break;
				}
			}
		} catch (Exception e) {
			throw new ConnectorException(e.getMessage());
		}

	}// execute()

}
