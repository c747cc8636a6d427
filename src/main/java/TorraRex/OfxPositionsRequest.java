/*
 * Lists investment positions from an OFX response as output rows. execute either sends a live
 * request that asks only for positions, configured from the context inputs, or loads a saved
 * response file. It then maps each security id to its index. For each position, up to an optional
 * row limit, it sets the position outputs plus the matching security's outputs and pushes a row.
 * Statement date and currency code are repeated on every row.
 */
package TorraRex;

import java.util.Hashtable;

public class OfxPositionsRequest extends ProcedureBase implements ProcedureInfo, OfxEventListener 
{

	/**
	 * Builds the metadata XML from shared input, connection and output fragments. It supplies
	 * default values for the institution URL, organization name, ids and application settings.
	 */
	public String describe() 
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("<rsb:info desc='Lists account information and available services for account accessible by the user.'>");

		sb.append(OfxConfig.NS_PREFIX_XML);

		//Inputs.
		sb.append(OfxConfig.fiUrlInput("https://ofxs.ameritrade.com/cgi-bin/apps/OFX"));
		sb.append(OfxConfig.fiOrgNameInput("ameritrade.com"));
		sb.append(OfxConfig.fiIdInput("5024"));
		sb.append(OfxConfig.brokerIdInput("ameritrade.com"));
		sb.append(OfxConfig.accountIdInput(""));
		sb.append(OfxConfig.appIdInput("QWIN"));
		sb.append(OfxConfig.appVersionInput("1400"));
		sb.append(OfxConfig.USER_INPUT_XML);
		sb.append(OfxConfig.PASSWORD_INPUT_XML);
		sb.append(OfxConfig.OFX_VERSION_INPUT_XML);
		sb.append(OfxConfig.AS_OF_DATE_INPUT_XML);
		sb.append(OfxConfig.SORT_TXNS_INPUT_XML);
		sb.append(OfxConfig.MAX_ROWS_INPUT_XML);
		sb.append(OfxConfig.FILE_IO_INPUT_XML);
		sb.append(OfxConfig.LOG_FILE_INPUT_XML);
		sb.append(OfxConfig.OUTPUT_AGG_INPUT_XML);
		//Connections.
		sb.append(ConnectionConstants.SSL_INPUTS_XML);
		sb.append(ConnectionConstants.FIREWALL_INPUTS_XML);
		sb.append(ConnectionConstants.PROXY_INPUTS_XML);
		sb.append(ConnectionConstants.TIMEOUT_INPUT_XML);
		sb.append(ConnectionConstants.OTHER_INPUT_XML);

		//Outputs.
		sb.append(OfxConfig.STATEMENT_DATE_OUTPUT_XML);
		sb.append(OfxConfig.CURRENCY_CODE_OUTPUT_XML);
		sb.append(OfxConfig.POSITIONS_OUTPUT_XML);
		sb.append(OfxConfig.SECURITY_OUTPUT_XML);
		
		sb.append("</rsb:info>");
		return sb.toString();
	}
	
	public void execute(RequestContext context) throws OfxException2
	{
		try
		{
			OfxClient ofx = new OfxClient();

			// Setup progress listeners.
			this.context = context;
			ofx.setListener(this);

			// A failed request is held here rather than thrown at once, so the response file and
			// the log can still be written before the error is raised.
			OfxException2 ex = null;

			// Read local response file, or do a live connection.
			if (StringUtils.isEmpty(context.getInput("ofxreadfile")))
			{
				//Configure connection used to perform actual request.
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

				ofx.setIncludeBalances(false);
				ofx.setIncludeOpenOrders(false);
				ofx.setIncludePositions(true);
				ofx.setIncludeAccountInfo(false);
				ofx.setIncludeTransactions(false);

				// Set the datetime format.
				String dateFormat = "MM/dd/yyyy hh:mm:ss a";
				// The same pattern is sent as the DateFormat setting and used to format the start,
				// end and as-of dates parsed from the inputs, which keeps the two in step.
				ofx.config("DateFormat=" + dateFormat);

				if (!StringUtils.isEmpty(context.getInput("filter_startdate")))
				{
					ofx.setStartDate(DateParser.parse(context.getInput("filter_startdate")).format(dateFormat));
				}
				if (!StringUtils.isEmpty(context.getInput("filter_enddate")))
				{
					ofx.setEndDate(DateParser.parse(context.getInput("filter_enddate")).format(dateFormat));
				}

				if (!StringUtils.isEmpty(context.getInput("asofdate")))
				{
					ofx.setAsOfDate(DateParser.parse(context.getInput("asofdate")).format(dateFormat));
				}

				OfxConfig.applyConnectionSettings(context, ofx);

				try
				{
					ofx.sendRequest();
				}
				catch (Exception e)
				{
					// The error id combines the procedure name with the code of the caught
					// exception.
					ex = new OfxException2("ListInvPositions:" + ErrorUtils.codeOf(e), ErrorUtils.messageOf(e));
				}

				if(!StringUtils.isEmpty(context.getInput("ofxwritefile")))
				{
					ofx.writeResponseFile(context.resolvePath(context.getInput("ofxwritefile")));
				}

				// Log raw request/response.
				String logFile = "";
				// Raw request and response text are logged only when verbosity parses to 2 or more
				// and a log file is given; a non-numeric verbosity counts as 0.
				if( StringUtils.toInt(context.getInput("verbosity"), 0) >= 2 )
				{   
					logFile = StringUtils.valueOrDefault(context.getInput("logfile"), "");
				}
				if( !StringUtils.isEmpty( logFile ) )
				{
					LogFactory.getLog(logFile).logMessage(2, "[Request]" + ofx.getRequestText());
					LogFactory.getLog(logFile).logMessage(2, "[Response]" + ofx.getResponseText());
				}

				if(ex != null) { throw ex; }
			}
			else
			{
				// With ofxreadfile set, no connection is made and the saved response is parsed
				// instead. The ofxwritefile and logging steps apply only to live requests.
				ofx.loadResponse(context.resolvePath(context.getInput("ofxreadfile")));
			}

			// Maps security id to index, so each position finds its security without a scan; if
			// two securities share an id, the later index wins.
			Hashtable securityToIndexMap = new Hashtable();
			for (int securityIndex = 0; securityIndex < ofx.getSecurityCount(); securityIndex++)
			{
				securityToIndexMap.put(ofx.getSecurityId(securityIndex), securityIndex);
			}

			for (int positionIndex = 0; positionIndex < ofx.getPositionCount();
					positionIndex++)
			{
				// An empty filter_maxrows means no limit. With a value of 2, positions 0 and 1 are
				// emitted and the loop stops at index 2.
				if (!StringUtils.isEmpty(context.getInput("filter_maxrows"))
					&& positionIndex >= IntParser.parse(context.getInput("filter_maxrows")))
				{
					break; // We've reached the maxrows.
				}

				context.setOutput("statementdate", ofx.getStatementDate());
				context.setOutput("currencycode", ofx.getCurrencyCode());

				// Aggregates are written only when outputagg is exactly "TRUE"; otherwise the
				// aggregate output is set blank.
				if (context.getInput("outputagg").equals("TRUE"))
				{
					context.setOutput("aggregate", ofx.getPositionAggregate(positionIndex));
				}
				else
				{
					// Send blank aggregate.
					context.setOutput("aggregate", "");
				}

				// Position portion.
				context.setOutput("account", ofx.getPositionAccount(positionIndex));
				context.setOutput("datepriceasof", ofx.getPositionDatePriceAsOf(positionIndex));
				context.setOutput("marketvalue", ofx.getPositionMarketValue(positionIndex));
				context.setOutput("memo", ofx.getPositionMemo(positionIndex));
				context.setOutput("option", ofx.getPositionOption(positionIndex));
				context.setOutput("securityid", ofx.getPositionSecurityId(positionIndex));
				context.setOutput("typedesc", ofx.getPositionTypeDesc(positionIndex));
				context.setOutput("unitprice", ofx.getPositionUnitPrice(positionIndex));
				context.setOutput("units", ofx.getPositionUnits(positionIndex));
				// Security portion.
				Integer securityIndex = (Integer)securityToIndexMap.get(ofx.getPositionSecurityId(positionIndex));
				// A position whose security id has no match gets no sec_ outputs set for this row.
				if (securityIndex != null)
				{
					if (context.getInput("outputagg").equals("TRUE"))
					{
						context.setOutput("sec_aggregate", ofx.getSecurityAggregate(securityIndex));
					}
					context.setOutput("sec_assetclass", ofx.getSecurityAssetClass(securityIndex));
					context.setOutput("sec_name", ofx.getSecurityName(securityIndex));
					context.setOutput("sec_ticker", ofx.getSecurityTicker(securityIndex));
					context.setOutput("sec_unitprice", ofx.getSecurityUnitPrice(securityIndex));
					context.setOutput("sec_yield", ofx.getSecurityYield(securityIndex));
				}

				context.pushRow();
			}

		}
		catch (Exception ex)
		{
			// Every failure, including the held request error, leaves as a ConnectorException that
			// carries only the message.
			throw new ConnectorException(ex.getMessage());
		}

	}

}
