/*
 * Supplies the fixed text that describes a set of inputs and outputs as input and output elements,
 * the numbers for account and loan types, and the step that applies connection settings from a
 * request to an HTTP connector. Inputs whose text never changes are constant strings. The eight
 * ...Input methods build an element that carries a default attribute only when a non-empty value
 * is passed. applyConnectionSettings reads the request's inputs in a fixed order (recording,
 * timeout, proxy, firewall, extra settings, user agent) and forwards them to the connector, mostly
 * only when the input is non-empty.
 */
package TorraRex;

/**
 * Every member is static, so the class is used through its name and never needs an instance.
 */
class OfxConfig
{
	// Account types
	
	public static int ACCOUNT_TYPE_CHECKING = 0;
	/**
	 * The account type numbers follow the order of the values list in ACCOUNT_TYPE_INPUT_XML, so
	 * CHECKING is 0, SAVINGS 1, MONEY MARKET 2 and LINE OF CREDIT 3.
	 */
	public static int ACCOUNT_TYPE_SAVINGS = 1;

	public static int ACCOUNT_TYPE_MONEY_MARKET = 2;
	
	public static int ACCOUNT_TYPE_LINE_OF_CREDIT = 3;
	
	// Loan types

	public static int LOAN_TYPE_AUTO = 0;
	/**
	 * Loan type numbers likewise follow the values list in LOAN_TYPE_INPUT_XML, from AUTO at 0
	 * through HOME EQUITY at 8, so the listed default AUTO is 0.
	 */
	public static int LOAN_TYPE_CONSUMER = 1;
	public static int LOAN_TYPE_MORTGAGE = 2;
	public static int LOAN_TYPE_COMMERCIAL = 3;
	public static int LOAN_TYPE_STUDENT = 4;
	public static int LOAN_TYPE_MILITARY = 5;
	public static int LOAN_TYPE_SMALL_BUSINESS = 6;
	public static int LOAN_TYPE_CONSTRUCTION = 7;
	public static int LOAN_TYPE_HOME_EQUITY = 8;
	
	// Namespace

	public static String NS_PREFIX_XML =

	"<ns prefix=ofx name=http://www.provider.example/ns?OfxOps/v1/>";

	// Input descriptions

	public static String USER_INPUT_XML =

	"<input name=user        desc='Your user ID used when signing on to the OFX Financial Institution's service.' source='ofx_user' required=true/>";

	/**
	 * Only this input and USER_INPUT_XML carry a source attribute; both are required and give no
	 * default.
	 */
	public static String PASSWORD_INPUT_XML =

	"<input name=password    desc='Your password used when signing on to the OFX Financial Institution's service.' source='ofx_password' required=true/>";

	/**
	 * The values attribute limits the version to the seven listed numbers, with 102 as the
	 * default.
	 */
	public static String OFX_VERSION_INPUT_XML =

	"<input name=ofxversion  desc='The OFX API version used in all requests sent to the OFX Financial Institution's service.' values='102,103,200,201,203,210,211' default='102' required=true/>";

	/**
	 * Two input elements are joined into one string, so any place that includes FILE_IO_INPUT_XML
	 * always declares ofxreadfile and ofxwritefile together.
	 */
	public static String FILE_IO_INPUT_XML =

	"<input name=ofxreadfile desc='A filepath to read a local file containing OFX data. If specified, transactions will be read from the file instead of contacting the bank directly.' />" +
	"<input name=ofxwritefile desc='A filepath to write a local file containing OFX data. This will cause the provider to log the OFX response returned by the Financial Institution.' />";

	/**
	 * Neither logfile nor verbosity is read by applyConnectionSettings; only logtofile below is.
	 */
	public static String LOG_FILE_INPUT_XML =

	"<input name=logfile     desc='Filepath to log the full request and responses, including the OFX data.' />";

	public static String VERBOSITY_INPUT_XML =

	"<input name=verbosity   desc='From 2 on, the request and response are written to the logfile.' />";

	/**
	 * logtofile is the input name that applyConnectionSettings checks before turning on
	 * RecordToFile.
	 */
	public static String LOG_TO_FILE_INPUT_XML =

	"<input name=logtofile   desc='Filepath to record the raw HTTP traffic with the financial institution.' />";

	/**
	 * Fixed text with no default and no required attribute, unlike the bankid element that
	 * bankIdInput builds.
	 */
	public static String BRANCH_ID_INPUT_XML =

	"<input name=branchid    desc='Bank branch ID.' />";

	/**
	 * TRUE and FALSE are the only listed values, and default=FALSE is written unquoted, unlike the
	 * quoted defaults elsewhere.
	 */
	public static String OUTPUT_AGG_INPUT_XML =

	"<input name=outputagg   desc='Whether to output aggregates' values='TRUE,FALSE' default=FALSE />";

	/**
	 * Values that contain spaces, such as MONEY MARKET, are single entries of the comma-separated
	 * list.
	 */
	public static String ACCOUNT_TYPE_INPUT_XML =

	"<input name=accounttype desc='The account type of the bank account.' values='CHECKING,SAVINGS,MONEY MARKET,LINE OF CREDIT' default='CHECKING' required=true/>";

	/**
	 * Required but fixed, so the credit card number never gets a default the way accountIdInput
	 * can give one.
	 */
	public static String CC_NUMBER_INPUT_XML =

	"<input name=ccnumber    desc='Credit card number.' required=true />";

	/**
	 * ASC and DESC are the listed values, with ASC as the default.
	 */
	public static String SORT_TXNS_INPUT_XML =

	"<input name=sorttxns    desc='Sorts the transactions by date.' values='ASC,DESC' default='ASC' />";

	/**
	 * Nine comma-separated values, one per LOAN_TYPE_ number; entries such as SMALL BUSINESS keep
	 * their space.
	 */
	public static String LOAN_TYPE_INPUT_XML =

	"<input name=loantype    desc='The type of loan associated with the account.' values='AUTO,CONSUMER,MORTGAGE,COMMERCIAL,STUDENT,MILITARY,SMALL BUSINESS,CONSTRUCTION,HOME EQUITY' default='AUTO' required=true/>";

	/**
	 * This is the only fixed input that spells out required=false; the other optional inputs
	 * simply omit the attribute.
	 */
	public static String MAX_ROWS_INPUT_XML =

	"<input name=filter_maxrows desc='Maximum number of rows returned by the query' required=false />";

	/**
	 * The start and end date inputs are joined, so they are always declared as a pair.
	 */
	public static String START_END_DATE_INPUT_XML =

	"<input name=filter_startdate desc='Start date of requested transaction list.' />" +
	"<input name=filter_enddate desc='End date of requested transaction list.' />";

	/**
	 * asofdate has no filter_ prefix, unlike the date inputs in START_END_DATE_INPUT_XML.
	 */
	public static String AS_OF_DATE_INPUT_XML =

	"<input name=asofdate desc='Date for returned list of positions' />";

	// Output descriptions

	public static String ACCOUNT_OUTPUT_XML =

	"<output name=accounttype        desc='Indicates the type of account.'/>" +
	"<output name=aggregate        desc='Account information aggregate.'/>" +
	"<output name=bankid           desc='If 'ServiceType' is 'BANK' this idicates routing and transit number. If 'ServiceType' is 'INVESTMENT' this indicates broker id.'/>" +
	"<output name=branchid         desc='Bank branch ID, only applicable for bank accounts.'/>" +
	"<output name=checking         desc='Whether the account has check writing privileges.'/>" +
	"<output name=description      desc='Account description.'/>" +
	"<output name=id               desc='Account number.'/>" +
	"<output name=istransferdest   desc='Whether this account is the transfer destination.'/>" +
	"<output name=istransfersrc    desc='Whether this account is the transfer source.'/>" +
	"<output name=key              desc='Account Key.'/>" +
	"<output name=phone            desc='Telephone number for the account.'/>" +
	"<output name=servicetype      desc='Service-specific account type.'/>" +
	"<output name=status           desc='Status of the account.'/>" +
	"<output name=supportdownload  desc='Whether the account supports transaction detail downloads.'/>" +
	"<output name=usproducttype    desc='Investment account classification.'/>";

	/**
	 * Each balance and its date are kept as separate one-element strings, here availbalance with
	 * availbalancedate next, so one can be included without the other.
	 */
	public static String AVAIL_BALANCE_OUTPUT_XML =

	"<output name=availbalance      desc='Indicates the available balance.'/>";

	public static String AVAIL_BALANCE_DATE_OUTPUT_XML =

	"<output name=availbalancedate  desc='Date of the available balance.'/>";

	/**
	 * ledgerbalance follows the same value-and-date split as the available balance pair.
	 */
	public static String LEDGER_BALANCE_OUTPUT_XML =

	"<output name=ledgerbalance     desc='Indicates the ledger balance.'/>";

	public static String LEDGER_BALANCE_DATE_OUTPUT_XML =

	"<output name=ledgerbalancedate desc='Date of the ledger balance.'/>";

	/**
	 * prinbalance pairs with prinbalancedate in the same way; the two TOTAL_PRIN strings below
	 * cover loan-to-date and year-to-date totals.
	 */
	public static String PRIN_BALANCE_OUTPUT_XML =

	"<output name=prinbalance       desc='Indicates the principal balance.'/>";

	public static String PRIN_BALANCE_DATE_OUTPUT_XML =

	"<output name=prinbalancedate   desc='Date of the principal balance.'/>";

	public static String TOTAL_PRIN_LTD_OUTPUT_XML =

	"<output name=totalprincipalltd desc='Total principal paid loan to date.'/>";

	public static String TOTAL_PRIN_YTD_OUTPUT_XML =

	"<output name=totalprincipalytd desc='Total principal paid year to date.'/>";

	public static String CURRENCY_CODE_OUTPUT_XML =

	"<output name=currencycode      desc='Default currency code for transactions.'/>";

	public static String STATEMENT_DATE_OUTPUT_XML =

	"<output name=statementdate     desc='Date and time for the statement download.' />";

	/**
	 * Shares the aggregate, dateposted, fitid and memo output names with
	 * INVESTMENT_TXN_OUTPUT_XML.
	 */
	public static String TRANSACTION_OUTPUT_XML =

	"<output name=aggregate      desc='Transaction information aggregate.'/>" +
	"<output name=amount       desc='Amount of money exchanged during a given transaction.'/>" +
	"<output name=date         desc='Date the transaction was made by the account holder as recorded by the financial institution.'/>" +
	"<output name=dateposted   desc='Date the transaction was posted to the financial institution.'/>" +
	"<output name=escrow       desc='Total amount of payment applied to escrow.'/>" +
	"<output name=fitid        desc='Transaction ID assigned by the financial institution.'/>" +
	"<output name=interest     desc='Amount of payment applied to interest. (Loan statements only)'/>" +
	"<output name=memo         desc='Notice from the payee to the customer.'/>" +
	"<output name=payeename    desc='Name of Payee.'/>" +
	"<output name=principal    desc='Amount of payment applied to principal (Loan statements only)'/>" +
	"<output name=txntypedesc  desc='Description of the transaction type.'/>";

	/**
	 * The check outputs form a separate string, so checknumber and the image fields appear only
	 * where CHECK_OUTPUT_XML is added.
	 */
	public static String CHECK_OUTPUT_XML =

	"<output name=checknumber    desc='Check number of the original check.'/>" +
	"<output name=imageref     desc='Unique identifier for transaction image.'/>" +
	"<output name=imagereftype desc='Transaction image retrieval method.'/>";

	public static String INVESTMENT_TXN_OUTPUT_XML =

	"<output   name=aggregate   desc='Transaction information aggregate.' />" +
	"<output name=dateposted  desc='Date when the transaction trade occured.' />" +
	"<output name=datesettle  desc='Date when the settlement occured. For stock splits, this is the execution date.' />" +
	"<output name=fitid       desc='Transaction ID assigned by the financial institution.' />" +
	"<output name=memo        desc='Information regarding the transaction from the broker to the customer.' />" +
	"<output name=name        desc='Name for the transaction, if provided by the server.' />" +
	"<output name=securityid  desc='Security ID for this investment transaction.' />" +
	"<output name=subacctfund desc='Sub-account associated with the funds for the transaction.' />" +
	"<output name=subacctsec  desc='Sub-account type for the security.' />" +
	"<output name=total       desc='Transaction amount including fees, commissions, taxes, etc.' />" +
	"<output name=typedesc    desc='Description of the transaction type.' />" +
	"<output name=unitprice   desc='Price per commonly-quoted unit, excluding markup/markdown.' />" +
	"<output name=units       desc='The quantity for security-based actions other than stock splits.' />";

	/**
	 * Positions reuse the aggregate, memo, securityid, typedesc, unitprice and units names from
	 * the investment transaction outputs.
	 */
	public static String POSITIONS_OUTPUT_XML =

	"<output   name=aggregate     desc='Positions information aggregate.' />" +
	"<output name=account       desc='Indicates the type of sub-account where the position is held in.' />" +
	"<output name=datepriceasof desc='Date and time of unit price and market value. Can be 0 if unit price and market value are unknown.' />" +
	"<output name=marketvalue   desc='Current market value of this position.' />" +
	"<output name=memo          desc='Memo regarding this position.' />" +
	"<output name=option        desc='Indicates position type for the given sub-account where this position takes place.' />" +
	"<output name=securityid    desc='Security ID for this investment transaction.' />" +
	"<output name=typedesc      desc='Description of the transaction type.' />" +
	"<output name=unitprice     desc='Unit price of the position.' />" +
	"<output name=units         desc='Quantity of positions (stock, bonds or options).' />";

	public static String OPEN_ORDERS_OUTPUT_XML =

	"<output   name=aggregate   desc='Open orders information aggregate.' />" +
	"<output name=buytype     desc='Type of purchase for this open order.' />" +
	"<output name=dateplaced  desc='Date and time the order was placed.' />" +
	"<output name=duration    desc='Indicates how long the open order is good for.' />" +
	"<output name=fitid       desc='Transaction Id assigned by the financial institution.' />" +
	"<output name=memo        desc='Other information about an open order.' />" +
	"<output name=restriction desc='Special restriction on the open order.' />" +
	"<output name=securityid  desc='Security ID for this open order.' />" +
	"<output name=selltype    desc='Type of sale.' />" +
	"<output name=subaccttype desc='This identifies the type of a sub-account.' />" +
	"<output name=typedesc    desc='Description of the open order type.' />" +
	"<output name=unitprice   desc='Quantity of the security the open order is for.' />" +
	"<output name=units       desc='What the units represent (shares and currency).' />";

	/**
	 * Every security output name starts with sec_, so none of them shares a name with the
	 * aggregate, name or unitprice outputs of the other groups.
	 */
	public static String SECURITY_OUTPUT_XML =

	"<output   name=sec_aggregate     desc='Security information aggregate.' />" +
	"<output name=sec_assetclass    desc='Asset Class for the security.' />" +
	"<output name=sec_name          desc='Full name of the security.' />" +
	"<output name=sec_ticker        desc='Ticker symbol of the security.' />" +
	"<output name=sec_unitprice     desc='This is the current unit price of the security as provided by the server. It may be a real-time or delayed quote.' />" +
	"<output name=sec_yield         desc='Current yield reported as portion of the fund's assets.' />";

	public static String BALANCE_OUTPUT_XML =

	"<output   name=aggregate       desc='Open orders information aggregate.' />" +
	"<output name=name            desc='The name for the current balance.' />" +
	"<output name=amount          desc='The value of the current balance.' />" +
	"<output name=description     desc='Description of the current balance.' />" +
	"<output name=typedescription desc='Description of the balance type. (Dollars, percentage, etc)' />";

	public static String STATEMENT_OUTPUT_XML =

	"<output   name=aggregate       desc='Open orders information aggregate.' />" +
	"<output name=balanceopening  desc='Opening statement balance.' />" +
	"<output name=dateopen        desc='Opening statement date.' />" +
	"<output name=dateclose       desc='Closing statement date.' />" +
	"<output name=datestart       desc='Start date of transaction data for this statement.' />" +
	"<output name=dateend         desc='End date of transaction data for this statement.' />";

	/**
	 * balanceclosing, totalcredit, totaldebit and totalfees appear both here and in
	 * CREDIT_CARD_OUTPUT_XML, which adds datedue, minimumpayment and creditlimit.
	 */
	public static String LOAN_BALANCE_OUTPUT_XML =

	"<output   name=balanceclosing desc='Closing statement balance.' />" +
	"<output name=totalcredit    desc='Total credit posted on the account for this statement (period indicated by DateStart and DateEnd).' />" +
	"<output name=totaldebit     desc='Total of debit posted on the account for this statement (period indicated by DateStart and DateEnd).' />" +
	"<output name=totalfees      desc='Total fees.' />" +
	"<output name=totalinterest  desc='Total interest.' />";

	public static String CREDIT_CARD_OUTPUT_XML =

	"<output   name=balanceclosing desc='Closing statement balance.' />" +
	"<output name=datedue        desc='Next payment due date.' />" +
	"<output name=minimumpayment desc='Next minimum amount due.' />" +
	"<output name=creditlimit    desc='Current credit limit.' />" +
	"<output name=totalcredit    desc='Total credit posted on the account for this statement (period indicated by DateStart and DateEnd).' />" +
	"<output name=totaldebit     desc='Total of debit posted on the account for this statement (period indicated by DateStart and DateEnd).' />" +
	"<output name=totalfees      desc='Total fees.' />";

	/**
	 * datedue and minimumpayment also appear in CREDIT_CARD_OUTPUT_XML, and totalinterest also
	 * appears in LOAN_BALANCE_OUTPUT_XML.
	 */
	public static String LOAN_PAYMENT_OUTPUT_XML =

	"<output name=datedue            desc='Next payment due date.' />" +
	"<output name=minimumpayment   desc='Next minimum amount due.' />" +
	"<output name=interestrate     desc='Current loan interest rate.' />" +
	"<output name=interestratetype desc='Type of the current loan interest rate.' />" +
	"<output name=totalinterest    desc='Total interest.' />";

	/**
	 * Builds the fi_url input element in three steps: an open tag, an optional default attribute,
	 * then the closing required=true/>.
	 */
	public static String fiUrlInput(String fi_url)
	{
		// The string stops after desc and leaves the tag open, so the optional default attribute
		// can be appended before it is closed.
		String xml = "<input name=fi_url         desc='URL of the OFX Financial Institution to sign on and fetch data.'";
		
		// An empty fi_url adds no default attribute; a null fi_url throws NullPointerException
		// here because equals is called on it.
		if (!fi_url.equals("")) xml += " default='" + fi_url + "'";
		
		// Every result ends with required=true/>, with or without a default.
		xml += " required=true/>";
		
		return xml;
	}
	
	/**
	 * Same three steps as fiUrlInput for fi_id. For example, fiIdInput("1234") returns the fixed
	 * opening, then default='1234', then required=true/>. fiIdInput("") returns the opening
	 * followed directly by required=true/>.
	 */
	public static String fiIdInput(String fi_id)
	{
		String xml = "<input name=fi_id        desc='Financial institution identifier used to sign on.'";
		
		if (!fi_id.equals("")) xml += " default='" + fi_id + "'";
		
		xml += " required=true/>";
		
		return xml;
	}
	
	/**
	 * Built like fiIdInput, with fi_orgname as the input name.
	 */
	public static String fiOrgNameInput(String fi_orgName)
	{
		String xml = "<input name=fi_orgname  desc='Financial institution organization name used to sign on.'";
		
		if (!fi_orgName.equals("")) xml += " default='" + fi_orgName + "'";
		
		xml += " required=true/>";
		
		return xml;
	}
	
	/**
	 * Built the same way for appid; the argument is inserted as given between single quotes.
	 */
	public static String appIdInput(String appId)
	{
		String xml = "<input name=appid  desc='Unique identifier of your OFX application.'";
		
		if (!appId.equals("")) xml += " default='" + appId + "'";
		
		xml += " required=true/>";
		
		return xml;
	}
	
	/**
	 * Builds the appversion element by the same sequence of open tag, optional default and
	 * closing.
	 */
	public static String appVersionInput(String appVersion)
	{
		String xml = "<input name=appversion  desc='Version of your OFX application.'";
		
		if (!appVersion.equals("")) xml += " default='" + appVersion + "'";
		
		xml += " required=true/>";
		
		return xml;
	}
	
	/**
	 * Builds the required bankid element, which unlike the fixed branchid input can carry a
	 * default.
	 */
	public static String bankIdInput(String bankId)
	{
		String xml = "<input name=bankid  desc='Number that identifies the bank. (Has different meanings depending on the location of the bank)'";
		
		if (!bankId.equals("")) xml += " default='" + bankId + "'";
		
		xml += " required=true/>";
		
		return xml;
	}
	
	/**
	 * Builds the accountid element the same way; an empty argument means no default.
	 */
	public static String accountIdInput(String accountId)
	{
		String xml = "<input name=accountid  desc='The account number for which to download transactions from.'";
		
		if (!accountId.equals("")) xml += " default='" + accountId + "'";
		
		xml += " required=true/>";
		
		return xml;
	}
	
	/**
	 * Builds the brokerid element, the last of the eight input builders that share this pattern.
	 */
	public static String brokerIdInput(String brokerId)
	{
		String xml = "<input name=brokerid    desc='Broker ID of the financial institution.'";
		
		if (!brokerId.equals("")) xml += " default='" + brokerId + "'";
		
		xml += " required=true/>";
		
		return xml;
	}
	
	/**
	 * Reads connection inputs from context and configures connector in a fixed order: recording,
	 * timeout, proxy, firewall, then every extra OTHER setting, and the UserAgent last. The fixed
	 * user agent is therefore the final config call and comes after any UserAgent passed among the
	 * extra settings. Most steps run only when their input is non-empty, and an unrecognised
	 * value, such as an unknown proxy auth scheme or firewall type, produces no call at all.
	 */
	public static void applyConnectionSettings(RequestContext context, HttpConnector connector) throws ConnectorException
	{
		/*--------------------------------------------------------------------
			Logging Settings
		--------------------------------------------------------------------*/
	
		// if logging enabled, turn on http request/response logging
	
		if (!StringUtils.isEmpty(context.getInput("logtofile")))
		{
			// Compression is turned off in the same step that starts recording to the logtofile
			// path, and neither happens when logtofile is empty.
			connector.config("AllowHTTPCompression=false");
	
			connector.config("RecordToFile=" + context.getInput("logtofile"));
		}

		/*--------------------------------------------------------------------
			General Settings
		--------------------------------------------------------------------*/
		
		// set the request timeout
		
		int timeout = IntParser.parse(context.getInput(ConnectionConstants.TIMEOUT));
		
		// Only a positive parsed timeout is applied; 0 or a negative value leaves the connector's
		// timeout as it was.
		if (timeout > 0)
		{
			connector.setTimeout(timeout);
		}
		
		/*--------------------------------------------------------------------
			Proxy Settings
		--------------------------------------------------------------------*/
		
		// if using a proxy server, apply all proxy settings
		
		if (!StringUtils.isEmpty(context.getInput(ConnectionConstants.PROXY_SERVER)) &&
			!context.getInput(ConnectionConstants.PROXY_AUTO_DETECT).equals("true"))
		{
			// set the proxy server and port
			
			connector.config("ProxyServer=" + context.getInput(ConnectionConstants.PROXY_SERVER));
			// This block runs only when a proxy server is given and auto-detect is not exactly
			// "true". The comparison is case-sensitive, so a value of "TRUE" still applies the
			// proxy settings. The port is passed as given, with no check that it is set.
			connector.config("ProxyPort=" + context.getInput(ConnectionConstants.PROXY_PORT));
			
			// set the proxy auth scheme
			
			String proxyAuthType = context.getInput(ConnectionConstants.PROXY_AUTH_SCHEME);
			
			// An empty scheme sets nothing. Otherwise names are matched ignoring case, so "Basic"
			// selects AUTH_SCHEME_BASIC, and a name outside the five listed sets no
			// ProxyAuthScheme.
			if (!StringUtils.isEmpty(proxyAuthType))
			{
				if (proxyAuthType.equalsIgnoreCase("basic"))
				{
					connector.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_BASIC);
				}
				else if (proxyAuthType.equalsIgnoreCase("digest"))
				{
					connector.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_DIGEST);
				}
				else if (proxyAuthType.equalsIgnoreCase("proprietary"))
				{
					connector.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_PROPRIETARY);
				}
				else if (proxyAuthType.equalsIgnoreCase("none"))
				{
					connector.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_NONE);
				}
				else if (proxyAuthType.equalsIgnoreCase("ntlm"))
				{
					connector.config("ProxyAuthScheme=" + ConnectionConstants.AUTH_SCHEME_NTLM);
				}
			}
			
			// provide proxy credentials when needed
			
			if (!StringUtils.isEmpty(context.getInput(ConnectionConstants.PROXY_USER)))
			{
				// User and password are checked separately, so either one can be sent without the
				// other.
				connector.config("ProxyUser=" + context.getInput(ConnectionConstants.PROXY_USER));
			}

			if (!StringUtils.isEmpty(context.getInput(ConnectionConstants.PROXY_PASSWORD)))
			{
				connector.config("ProxyPassword=" + context.getInput(ConnectionConstants.PROXY_PASSWORD));
			}
			
			// provide proxy authorization/authentication header when needed
			
			String proxyAuthorization = context.getInput(ConnectionConstants.PROXY_AUTHORIZATION);
			
			if (!StringUtils.isEmpty(proxyAuthorization))
			{
				// A non-empty authorization value is passed unchanged as ProxyAuthorization,
				// alongside any user and password set above.
				connector.config("ProxyAuthorization=" + proxyAuthorization);
			}
			
			// set the proxy SSL type
			
			String proxySslType = context.getInput(ConnectionConstants.PROXY_SSL_TYPE);

			// Matched ignoring case against auto, always, never and tunnel; any other value,
			// including an empty one, matches none and sends no ProxySSLType.
			if (proxySslType.equalsIgnoreCase("auto"))
			{
				connector.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_AUTO);
			}
			else if (proxySslType.equalsIgnoreCase("always"))
			{
				connector.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_ALWAYS);
			}
			else if (proxySslType.equalsIgnoreCase("never"))
			{
				connector.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_NEVER);
			}
			else if (proxySslType.equalsIgnoreCase("tunnel"))
			{
				connector.config("ProxySSLType=" + ConnectionConstants.SSL_TYPE_TUNNEL);
			}
			
		}

		/*--------------------------------------------------------------------
			Firewall Settings
		--------------------------------------------------------------------*/
		
		// if using a firewall, apply all firewall settings
		
		String firewall = context.getInput(ConnectionConstants.FIREWALL_HOST);
	
		if (!StringUtils.isEmpty(firewall))
		{
			// resetFirewall is called before any firewall setter, so the host, port, user and type
			// below are applied after it.
			connector.resetFirewall();
	
			connector.setFirewallHost(firewall);
			// The port comes from IntParser.parse of the firewall port input and is set even when
			// that input is empty.
			connector.setFirewallPort(IntParser.parse(context.getInput(ConnectionConstants.FIREWALL_PORT)));
	
			String firewallUser = context.getInput(ConnectionConstants.FIREWALL_USER);
	
			// The password is sent only together with a non-empty user; a password given without a
			// user is not applied.
			if (!StringUtils.isEmpty(firewallUser))
			{
				connector.setFirewallUser(firewallUser);
				connector.setFirewallPassword(context.getInput(ConnectionConstants.FIREWALL_PASSWORD));
			}
	
			// set the firewall type
			
			String firewallType = context.getInput(ConnectionConstants.FIREWALL_TYPE);
	
			// Types are matched ignoring case against none, tunnel, socks4 and socks5; any other
			// value leaves setFirewallType uncalled.
			if (firewallType.equalsIgnoreCase("none"))
			{
				connector.setFirewallType(ConnectionConstants.FIREWALL_TYPE_NONE);
			}
			else if (firewallType.equalsIgnoreCase("tunnel"))
			{
				connector.setFirewallType(ConnectionConstants.FIREWALL_TYPE_TUNNEL);
			}
			else if (firewallType.equalsIgnoreCase("socks4"))
			{
				connector.setFirewallType(ConnectionConstants.FIREWALL_TYPE_SOCKS4);
			}
			else if (firewallType.equalsIgnoreCase("socks5"))
			{
				connector.setFirewallType(ConnectionConstants.FIREWALL_TYPE_SOCKS5);
			}
	
		}

		/*--------------------------------------------------------------------
			Additional Settings
		--------------------------------------------------------------------*/
		
		// apply any additional settings specified
		
		int settingsCount = context.getInputCount(ConnectionConstants.OTHER);
		
		// getInputCount gates the loop, while the loop bound comes from getInputs().count for the
		// same OTHER name.
		if (settingsCount > 0)
		{
			int paramCount = context.getInputs().count(ConnectionConstants.OTHER);

			// Entries are applied in index order from 0, so when two entries set the same name,
			// the later entry's config call comes last.
			for (int paramNdx = 0; paramNdx < paramCount; ++paramNdx)
			{
				// Each OTHER entry goes to config unchanged, with no setting name in front, so the
				// entry itself must supply the whole Name=Value text.
				connector.config(context.getInputAt(ConnectionConstants.OTHER, paramNdx));
			}
		}

		/*--------------------------------------------------------------------
			HTTP Header Settings
		--------------------------------------------------------------------*/
		
		// set the user agent
		
		connector.config("UserAgent=" + ConnectionConstants.USER_AGENT);
	}

}
