/*
 * Gives scripts the investment-balances operation: describe returns the rsb:info that declares its
 * inputs and outputs, and execute pushes one output row per balance. The shared open helper builds
 * an OfxClient, either from a saved response file or by sending a request built from the script's
 * inputs. The open-orders operation also uses open, with different flags.
 */
package TorraRex;

/**
 * The ofxListInvBalances operation: the balances of an investment account's statement, fetched over OFX
 * or loaded from a saved response file, one row per balance.
 */
class InvBalancesFunction extends ProcedureBase implements ProcedureInfo
{

	public String describe()
	{
		// The open-orders operation edits this text by string replacement, so the desc literal and
		// the balance output block must stay as they are.
		StringBuffer sb = new StringBuffer();
		sb.append("<rsb:info desc='Lists the balances of an investment account.'>");
		sb.append(OfxConfig.NS_PREFIX_XML);
		sb.append(OfxConfig.fiUrlInput(""));
		sb.append(OfxConfig.fiOrgNameInput(""));
		sb.append(OfxConfig.fiIdInput(""));
		sb.append(OfxConfig.brokerIdInput(""));
		sb.append(OfxConfig.accountIdInput(""));
		sb.append(OfxConfig.appIdInput("QWIN"));
		sb.append(OfxConfig.appVersionInput("1400"));
		sb.append(OfxConfig.USER_INPUT_XML);
		sb.append(OfxConfig.PASSWORD_INPUT_XML);
		sb.append(OfxConfig.OFX_VERSION_INPUT_XML);
		sb.append(OfxConfig.MAX_ROWS_INPUT_XML);
		sb.append(OfxConfig.FILE_IO_INPUT_XML);
		sb.append(OfxConfig.LOG_FILE_INPUT_XML);
		sb.append(OfxConfig.OUTPUT_AGG_INPUT_XML);
		sb.append(ConnectionConstants.SSL_INPUTS_XML);
		sb.append(ConnectionConstants.FIREWALL_INPUTS_XML);
		sb.append(ConnectionConstants.PROXY_INPUTS_XML);
		sb.append(ConnectionConstants.TIMEOUT_INPUT_XML);
		sb.append(ConnectionConstants.OTHER_INPUT_XML);
		sb.append(OfxConfig.STATEMENT_DATE_OUTPUT_XML);
		sb.append(OfxConfig.CURRENCY_CODE_OUTPUT_XML);
		sb.append(OfxConfig.BALANCE_OUTPUT_XML);
		sb.append("</rsb:info>");
		return sb.toString();
	}

	public void execute(RequestContext context) throws OfxException2
	{
		try
		{
			OfxClient ofx = open(context, this, "ListInvBalances", true, false);
			for (int i = 0; i < ofx.getBalanceCount(); i++)
			{
				// When filter_maxrows is set, rows stop once the index reaches it: 2 gives rows 0
				// and 1, and 0 gives none. When it is empty, every balance is pushed.
				if (!StringUtils.isEmpty(context.getInput("filter_maxrows"))
					&& i >= IntParser.parse(context.getInput("filter_maxrows")))
				{
					break;
				}
				context.setOutput("statementdate", ofx.getStatementDate());
				context.setOutput("currencycode", ofx.getCurrencyCode());
				// Only the exact text "TRUE" turns aggregates on.
				context.setOutput("aggregate", context.getInput("outputagg").equals("TRUE") ? ofx.getBalanceAggregate(i) : "");
				context.setOutput("name", ofx.getBalanceName(i));
				context.setOutput("amount", ofx.getBalanceAmount(i));
				context.setOutput("description", ofx.getBalanceDescription(i));
				context.setOutput("typedescription", ofx.getBalanceTypeDescription(i));
				context.pushRow();
			}
		}
		catch (Exception ex)
		{
			// Every failure, including the OfxException2 from open, is rethrown as
			// ConnectorException with only its message.
			throw new ConnectorException(ex.getMessage());
		}
	}

	/**
	 * The investment statement with its balances or its open orders, from the FI (the response written to
	 * ofxwritefile and logged as OfxPositionsRequest does) or from ofxreadfile.
	 */
	static OfxClient open(RequestContext context, ProcedureBase operation, String name, boolean balances,
		boolean openOrders) throws Exception
	{
		OfxClient ofx = new OfxClient();
		ofx.setListener(operation);
		// A read file short-circuits the request: no FI, user or connection inputs are applied,
		// and nothing is written or logged.
		if (!StringUtils.isEmpty(context.getInput("ofxreadfile")))
		{
			ofx.loadResponse(context.resolvePath(context.getInput("ofxreadfile")));
			return ofx;
		}
		ofx.setFiUrl(context.getInput("fi_url"));
		ofx.setFiOrgName(context.getInput("fi_orgname"));
		ofx.setFiId(context.getInput("fi_id"));
		ofx.setAppId(context.getInput("appid"));
		ofx.setAppVersion(context.getInput("appversion"));
		ofx.setUser(context.getInput("user"));
		ofx.setPassword(context.getInput("password"));
		ofx.setOfxVersion(context.getInput("ofxversion"));
		ofx.setBrokerId(context.getInput("brokerid"));
		ofx.setAccountId(context.getInput("accountid"));
		ofx.setIncludeBalances(balances);
		ofx.setIncludeOpenOrders(openOrders);
		ofx.config("DateFormat=MM/dd/yyyy hh:mm:ss a");
		OfxConfig.applyConnectionSettings(context, ofx);
		OfxException2 error = null;
		// The send error is held rather than thrown, so the response file and the log are still
		// written for a failed request; it is thrown afterwards.
		try
		{
			ofx.sendRequest();
		}
		catch (Exception e)
		{
			// The error code is prefixed with the operation name, as in "ListInvBalances:"
			// followed by the code that ErrorUtils gives.
			error = new OfxException2(name + ":" + ErrorUtils.codeOf(e), ErrorUtils.messageOf(e));
		}
		if (!StringUtils.isEmpty(context.getInput("ofxwritefile")))
		{
			ofx.writeResponseFile(context.resolvePath(context.getInput("ofxwritefile")));
		}
		// Logging needs a verbosity of at least 2, with 0 passed as the default, and a non-empty
		// log file.
		if (StringUtils.toInt(context.getInput("verbosity"), 0) >= 2 && !StringUtils.isEmpty(context.getInput("logfile")))
		{
			LogFactory.getLog(context.getInput("logfile")).logMessage(2, "[Request]" + ofx.getRequestText());
			LogFactory.getLog(context.getInput("logfile")).logMessage(2, "[Response]" + ofx.getResponseText());
		}
		if (error != null)
		{
			throw error;
		}
		return ofx;
	}
}
