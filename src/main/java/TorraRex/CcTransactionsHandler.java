package TorraRex;

import java.util.ArrayList;
import java.util.Collections;

/**
 * ListCCTransactionsHandler
 * 
 * This handler issues the ListCCTransactions ofx message to download the
 * transactions from a credit card account.
 */
public class CcTransactionsHandler extends ProcedureBase implements ProcedureInfo,
		OfxEventListener {
	/*
	 * Annotation describing the operation.
	 */
	public String describe() {
		StringBuffer desc = new StringBuffer();
		desc
				.append("<rsb:info desc='Lists account information and available services for account accessible by the user.'>");
		desc.append(OfxConfig.OFX_VERSION_INPUT_XML);
		desc
				.append(OfxConfig
						.fiUrlInput("https://online.americanexpress.com/myca/ofxdl/desktop/desktopDownload.do?request_type=nl_ofxdownload"));
		desc.append(OfxConfig.fiOrgNameInput("AMEX"));
		desc.append(OfxConfig.fiIdInput("3101"));
		desc.append(OfxConfig.appIdInput("QWIN"));
		desc.append(OfxConfig.appVersionInput("1400"));
		desc.append(OfxConfig.USER_INPUT_XML);
		desc.append(OfxConfig.PASSWORD_INPUT_XML);
		desc.append(OfxConfig.CC_NUMBER_INPUT_XML);
		desc.append(OfxConfig.START_END_DATE_INPUT_XML);
		desc.append(OfxConfig.MAX_ROWS_INPUT_XML);
		desc.append(OfxConfig.SORT_TXNS_INPUT_XML);
		desc.append(OfxConfig.FILE_IO_INPUT_XML);
		desc.append(OfxConfig.LOG_TO_FILE_INPUT_XML);
		desc.append(ConnectionConstants.PROXY_INPUTS_XML);
		desc.append(ConnectionConstants.FIREWALL_INPUTS_XML);
		desc.append(ConnectionConstants.TIMEOUT_INPUT_XML);
		desc.append(ConnectionConstants.OTHER_INPUT_XML);
		desc.append(ConnectionConstants.SSL_INPUTS_XML);

		desc.append(OfxConfig.AVAIL_BALANCE_OUTPUT_XML);
		desc.append(OfxConfig.CURRENCY_CODE_OUTPUT_XML);
		desc.append(OfxConfig.TRANSACTION_OUTPUT_XML);
		desc.append(OfxConfig.OUTPUT_AGG_INPUT_XML);

		desc.append(OfxConfig.VERBOSITY_INPUT_XML);

		desc.append(OfxConfig.LOG_FILE_INPUT_XML);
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
			this.context = req;
			// add this object as an event listener (used for events)
			ofx.setListener(this);

			// Do we:
			// A) Make the SSL call to retrieve the file from the web
			// B) Read a local file
			if (StringUtils.isEmpty(req.getInput("ofxreadfile"))) {
				// set basic properties
				ofx.setFiUrl(req.getInput("fi_url"));
				ofx.setFiOrgName(req.getInput("fi_orgname"));
				ofx.setFiId(req.getInput("fi_id"));
				ofx.setAppId(req.getInput("appid"));
				ofx.setAppVersion(req.getInput("appversion"));
				ofx.setUser(req.getInput("user"));
				ofx.setPassword(req.getInput("password"));
				ofx.setOfxVersion(req.getInput("ofxversion"));
				ofx.setCardNumber(req.getInput("ccnumber"));
				String dateFormat = "MM/dd/yyyy hh:mm:ss a";

				ofx.config("DateFormat=" + dateFormat);
				// set filter dates (if any)
				if (!StringUtils.isEmpty(req.getInput("filter_startdate"))) {
					ofx.setStartDate(DateParser.parse(req
							.getInput("filter_startdate")).format(dateFormat));
				}

				if (!StringUtils.isEmpty(req.getInput("filter_enddate"))) {
					ofx.setEndDate(DateParser.parse(
							req.getInput("filter_enddate")).format(dateFormat));
				}

				// if profile operation specifies logtofile....
				if (!StringUtils.isEmpty(req.getInput("logtofile"))) {
					// .... then disable compression then send it on
					ofx.config("AllowHTTPCompression=false");
					ofx.config("RecordToFile=" + req.getInput("logtofile"));
				}// if logtofile

				// set activity timeout (if any)
				int timeout = IntParser.parse(req.getInput(ConnectionConstants.TIMEOUT));
				if (timeout > 0) {
					ofx.setTimeout(timeout);
				}

				// set proxy configuration (if specified)
				if (!StringUtils.isEmpty(req.getInput(ConnectionConstants.PROXY_SERVER))
						&& !req.getInput(ConnectionConstants.PROXY_AUTO_DETECT).equals("true")) {
					// --- PROXY CONFIGURATION ---

					// required: server and port
					ofx.config("ProxyServer=" + req.getInput(ConnectionConstants.PROXY_SERVER));
					ofx.config("ProxyPort=" + req.getInput(ConnectionConstants.PROXY_PORT));

					// optional: auth scheme
					String pAuthType = req.getInput(ConnectionConstants.PROXY_AUTH_SCHEME);
					if (!StringUtils.isEmpty(pAuthType)) {
						if (pAuthType.equalsIgnoreCase("basic")) {
							ofx.config("ProxyAuthScheme="
									+ ConnectionConstants.AUTH_SCHEME_BASIC);
						} else if (pAuthType.equalsIgnoreCase("digest")) {
							ofx.config("ProxyAuthScheme="
									+ ConnectionConstants.AUTH_SCHEME_DIGEST);
						} else if (pAuthType.equalsIgnoreCase("proprietary")) {
							ofx.config("ProxyAuthScheme="
									+ ConnectionConstants.AUTH_SCHEME_PROPRIETARY);
						} else if (pAuthType.equalsIgnoreCase("none")) {
							ofx.config("ProxyAuthScheme="
									+ ConnectionConstants.AUTH_SCHEME_NONE);
						} else if (pAuthType.equalsIgnoreCase("ntlm")) {
							ofx.config("ProxyAuthScheme="
									+ ConnectionConstants.AUTH_SCHEME_NTLM);
						}
					}

					// optional: username and password
					if (!StringUtils.isEmpty(req.getInput(ConnectionConstants.PROXY_USER))) {
						ofx.config("ProxyUser=" + req.getInput(ConnectionConstants.PROXY_USER));
					}
					if (!StringUtils.isEmpty(req.getInput(ConnectionConstants.PROXY_PASSWORD))) {
						ofx.config("ProxyPassword="
								+ req.getInput(ConnectionConstants.PROXY_PASSWORD));
					}

					// optional: authorization header
					String pAuthHeader = req.getInput(ConnectionConstants.PROXY_AUTHORIZATION);
					if (!StringUtils.isEmpty(pAuthHeader)) {
						ofx.config("ProxyAuthorization="
								+ pAuthHeader);
					}

					// optional: ssl type
					String pSSLType = req.getInput(ConnectionConstants.PROXY_SSL_TYPE);
					if (pSSLType.equalsIgnoreCase("auto")) {
						ofx.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_AUTO);
					} else if (pSSLType.equalsIgnoreCase("always")) {
						ofx.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_ALWAYS);
					} else if (pSSLType.equalsIgnoreCase("never")) {
						ofx.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_NEVER);
					} else if (pSSLType.equalsIgnoreCase("tunnel")) {
						ofx.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_TUNNEL);
					}

				}// if proxy defined

				// set SOCKS proxy configuration (if specified)
				String sProxy = req.getInput(ConnectionConstants.FIREWALL_HOST);
				if (!StringUtils.isEmpty(sProxy)) {
					ofx.resetFirewall();
					ofx.setFirewallHost(sProxy); // set server
					ofx.setFirewallPort(IntParser.parse(req
							.getInput(ConnectionConstants.FIREWALL_PORT))); // set server port

					// set [optional] authentication
					sProxy = req.getInput(ConnectionConstants.FIREWALL_USER);
					if (!StringUtils.isEmpty(sProxy)) { // set user name
						ofx.setFirewallUser(sProxy);
						ofx.setFirewallPassword(req.getInput(ConnectionConstants.FIREWALL_PASSWORD)); // set password
					}

					// set [optional] socks type
					sProxy = req.getInput(ConnectionConstants.FIREWALL_TYPE);
					if (sProxy.equalsIgnoreCase("none")) {
						ofx.setFirewallType(ConnectionConstants.FIREWALL_TYPE_NONE);
					} else if (sProxy.equalsIgnoreCase("tunnel")) {
						ofx.setFirewallType(ConnectionConstants.FIREWALL_TYPE_TUNNEL);
					} else if (sProxy.equalsIgnoreCase("socks4")) {
						ofx.setFirewallType(ConnectionConstants.FIREWALL_TYPE_SOCKS4);
					} else if (sProxy.equalsIgnoreCase("socks5")) {
						ofx.setFirewallType(ConnectionConstants.FIREWALL_TYPE_SOCKS5);
					}
				}// if SOCKS proxy defined

				// set custom http headers (if specified)
				if (req.getInputCount(ConnectionConstants.OTHER) > 0) {
					// loop through all headers
					int headerCount = req.getInputs().count(ConnectionConstants.OTHER);
					for (int i = 0; i < headerCount; i++) {
						// get custom header
						ofx
								.config(req.getInputAt(
										ConnectionConstants.OTHER, i));
					}
				}

				// do the download; trap any errors
				OfxException2 error = null;
				try {
					ofx.sendRequest();
				} catch (Exception e) {
					error = new OfxException2("ListCCTransactions:"
							+ AppException.codeOf(e), AppException.messageOf(e));
				}

				// save ofx response to a local file (if specified)
				if (!StringUtils.isEmpty(req.getInput("ofxwritefile"))) {
					ofx.writeResponseFile(req.resolvePath(req.getInput("ofxwritefile")));
				}

				// if requested, log request and response details.
				String vfilename = "";
				if (StringUtils.toInt(req.getInput("verbosity"), 0) >= 2) {
					vfilename = StringUtils.valueOrDefault(req
							.getInput("logfile"), "");
				}
				if (!StringUtils.isEmpty(vfilename)) {
					LogFactory.getLog(vfilename)
							.logMessage(2, "[Request]" + ofx.getRequestText());
					LogFactory.getLog(vfilename)
							.logMessage(2, "[Response]" + ofx.getResponseText());
				}// if !vfilename.equals( "" )

				// if an error occurred, throw it
				if (error != null)
					throw error;

			} else {
				// read from a local file
				ofx.loadResponse(req.resolvePath(req.getInput("ofxreadfile")));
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
				if (StringUtils.isEmpty(req.getInput("filter_maxrows"))
						|| j < IntParser.parse(req
								.getInput("filter_maxrows"))) {

					int nNewPosition = 0;

					// ASC walks the sorted list from its end
					if (req.getInput("sorttxns").equals("ASC")) {
						nNewPosition = ((SortableRow) alDatesToPositions
								.get(ofx.getTransactionCount() - 1 - j))
								.getIndex();
					} else {
						// otherwise walk it from its start
						nNewPosition = ((SortableRow) alDatesToPositions
								.get(j)).getIndex();
					}
					// Balance fields repeated on every row
					req.setOutput(
							"availbalance", ofx.getAvailableBalance());
					req.setOutput(
							"availbalancedate", ofx.getAvailableBalanceDate());
					req.setOutput(
							"ledgerbalance", ofx.getLedgerBalance());
					req.setOutput(
							"ledgerbalancedate", ofx
									.getLedgerBalanceDate());
					req.setOutput(
							"currencycode", ofx.getCurrencyCode());

					if (req.getInput("outputagg")
							.equals("TRUE")) {
						req.setOutput("aggregate", ofx
								.getTransactionAggregate(nNewPosition));
					} else {
						req.setOutput("aggregate", "");
					}
					req.setOutput(
							"amount", ofx.getTransactionAmount(nNewPosition));
					req.setOutput("date", ofx.getTransactionDate(nNewPosition));
					req.setOutput("dateposted", ofx
							.getTransactionDatePosted(nNewPosition));
					req.setOutput(
							"escrow", ofx.getTransactionEscrow(nNewPosition));
					req.setOutput("fitid", ofx.getTransactionFitId(nNewPosition));
					req.setOutput(
							"interest", ofx.getTransactionInterest(nNewPosition));
					req.setOutput(
							"memo", ofx.getTransactionMemo(nNewPosition));
					req.setOutput(
							"payeename", ofx.getTransactionPayeeName(nNewPosition));
					req.setOutput(
							"principal", ofx.getTransactionPrincipal(nNewPosition));
					req.setOutput(
							"txntypedesc", ofx.getTransactionTypeDescription(nNewPosition));
					req.pushRow();
				} else {
					break;
				}
			}
		} catch (Exception e) {
			throw new ConnectorException(e.getMessage());
		}

	}// execute()

}
