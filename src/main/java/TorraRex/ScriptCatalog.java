/*
 * Holds a fixed, in-memory set of XML script texts grouped by upper-case service type, and hands
 * out per-type catalogs that look scripts up by name regardless of letter case. A static
 * initializer fills one shared two-level table once, when the class is initialized; only the "OFX"
 * type gets entries, eleven scripts keyed by names ending in ".RSD". Callers obtain a catalog
 * through forOfx or forType, since the constructor is private, then query it with getScript,
 * hasScript or getScriptNames. A catalog for a known type reads the very table kept in the static
 * map, not a copy.
 */
package TorraRex;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Catalog that holds a number of scripts for certain service types. 
 * You can get a specific script via {@link #getScript (String)}.
 *
 */
public class ScriptCatalog {

	/**
	 * Two-level lookup: the outer key is an upper-case type name such as "OFX", and the inner
	 * table maps an upper-case script name such as "ACCOUNTS.RSD" to the full script text. It is
	 * static, filled once in the static block and afterwards only read by forType, so every
	 * catalog created for the same type ends up pointing at the same inner table.
	 */
	private static Hashtable <String, Hashtable <String, String>> scriptsByType;
	/**
	 * Starts as an empty table so that a catalog for a type with no scripts still answers every
	 * query: getScript returns null, hasScript false and getScriptNames an empty array. forType
	 * overwrites this reference with the shared inner table when the type is known, and the empty
	 * table created here is then dropped.
	 */
	private Hashtable <String, String> scripts = new Hashtable <String, String>();

	static {
		// Runs once when the class is initialized, before forType or forOfx can read the map, so
		// the lookups in this class always see the outer table with its OFX entry already present.
		scriptsByType = new Hashtable <String, Hashtable <String, String>>();

		//OFX scripts
		Hashtable <String, String> scripts_OFX = new Hashtable <String, String>();
		// The inner table is registered before any script is put into it; this works because the
		// outer map keeps a reference to this same object, so every put below is visible through
		// scriptsByType as well. Putting the same name twice would replace the earlier text, since
		// a Hashtable keeps one value per key.
		scriptsByType.put ("OFX", scripts_OFX);

		// Each value is one string built from adjacent literals, which the compiler joins into a
		// single constant with no line breaks between pieces. A script has an info part listing
		// columns (attr elements with name, xs:type and flags) and two input pseudo columns for
		// local OFX files, then a GET part. Here the GET part sets operation to ofxListAccounts
		// and filter_maxrows from the query limit, with no date filters, then calls
		// ofxadoGetOfxData and pushes ofxout. The key must match what getScript produces after
		// upper-casing.
		scripts_OFX.put ("ACCOUNTS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
			"  <rsb:info title=\"Accounts\" description=\"Query account information for all accounts accessible through a single login.\">" +
			"    <!-- Column definitions -->" +
			"    <attr name=\"Id\"              xs:type=\"string\"  readonly=\"true\" key=\"true\"       desc=\"The account number.\" />" +
			"    <attr name=\"AccountType\"     xs:type=\"string\"  readonly=\"true\" required=\"false\" desc=\"Indicates the type of account.\" />" +
			"    <attr name=\"Aggregate\"       xs:type=\"string\"  readonly=\"true\" required=\"false\" desc=\"Account information aggregate.\" />" +
			"    <attr name=\"BankID\"          xs:type=\"string\"  readonly=\"true\" required=\"false\" desc=\"If  ServiceType is BANK this indicates routing and transit number. If ServiceType is INVESTMENT this indicates broker Id.\" />" +
			"    <attr name=\"BranchID\"        xs:type=\"string\"  readonly=\"true\" required=\"false\" desc=\"Bank branch Id. Applicable only for bank accounts.\" />" +
			"    <attr name=\"Checking\"        xs:type=\"boolean\" readonly=\"true\" required=\"false\" desc=\"Whether the account has check writing privileges.\" />" +
			"    <attr name=\"Description\"     xs:type=\"string\"  readonly=\"true\" required=\"false\" desc=\"Account description.\" />" +
			"    <attr name=\"IsTransferDest\"  xs:type=\"boolean\" readonly=\"true\" required=\"false\" desc=\"Whether this account is the transfer destination.\" />" +
			"    <attr name=\"IsTransferSrc\"   xs:type=\"boolean\" readonly=\"true\" required=\"false\" desc=\"Whether this account is the transfer source.\" />" +
			"    <attr name=\"Key\"             xs:type=\"string\"  readonly=\"true\" required=\"false\" desc=\"Account key. Not valid if ServiceType is INVESTMENT.\" />" +
			"    <attr name=\"Phone\"           xs:type=\"string\"  readonly=\"true\" required=\"false\" desc=\"Telephone number for the account.\" />" +
			"    <attr name=\"ServiceType\"     xs:type=\"string\"  readonly=\"true\" required=\"false\" desc=\"Service-specific account type. Valid values are BANKING, INVESTMENT, and CREDITCARD.\" />" +
			"    <attr name=\"Status\"          xs:type=\"string\"  readonly=\"true\" required=\"false\" desc=\"Status of the account.\" />" +
			"    <attr name=\"SupportDownload\" xs:type=\"boolean\" readonly=\"true\" required=\"false\" desc=\"Whether the account supports transaction detail downloads.\" />" +
			"    <attr name=\"USProductType\"   xs:type=\"string\"  readonly=\"true\" required=\"false\" desc=\"Investment account classification.\" />" +
			"        <!-- Pseudo column definitions -->" +
			"    <input name=\"OFXReadFile\"  desc=\"Specify a file path to read OFX data from a local file. Data will not be requested from the financial institution and the local OFX data will be parsed.\" />" +
			"    <input name=\"OFXWriteFile\" desc=\"Specify a file path to log to a local file the OFX response, including headers,  returned by the financial institution.\" />" +
			"  </rsb:info>" +
			"    <!-- Important table information -->" +
			"      <!-- Operation definitions -->" +
			"  <rsb:script method=\"GET\">" +
			"   <rsb:set attr=\"operation\" value=\"ofxListAccounts\" />" +
			"    <rsb:set attr=\"filter_maxrows\" value=\"[_query.limit]\"/>" +
			"    <rsb:call op=\"ofxadoGetOfxData\" out=\"ofxout\" ignoreprefix=\"ofx\">" +
			"      <rsb:push item=\"ofxout\"/>" +
			"    </rsb:call>" +
			"      </rsb:script>" +
			"</rsb:script>");


		// Same layout as the accounts script, with operation set to ofxListBankClosingDetails.
		// Besides filter_maxrows it maps the query's ofxstartdate and ofxenddate to
		// filter_startdate and filter_enddate, so the request can be bounded by date. Its columns
		// carry opening and closing balances, four statement dates, and credit, debit, fee and
		// interest totals typed as double or datetime.
		scripts_OFX.put ("BANKCLOSINGDETAILS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
			"  <rsb:info title=\"BankClosingDetails\" description=\"Query bank statement closing details for a single bank account.\">" +
			"    <!-- Column definitions -->" +
			"    <attr name=\"Id\"             xs:type=\"string\"   readonly=\"true\" key=\"true\"       desc=\"Id assigned for the transaction by the financial institution.\" />" +			
			"    <attr name=\"Aggregate\"      xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Bank statement closing details aggregate.\" />" +
			"    <attr name=\"BalanceOpening\" xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Opening statement balance.\" />" +
			"    <attr name=\"BalanceClosing\" xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Closing statement balance.\" />" +
			"    <attr name=\"DateOpen\"       xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Opening statement date.\" />" +
			"    <attr name=\"DateClose\"      xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Closing statement date.\" />" +
			"    <attr name=\"DateStart\"      xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Start date of transaction data for this statement.\" />" +
			"    <attr name=\"DateEnd\"        xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"End date of transaction data for this statement.\" />" +
			"    <attr name=\"TotalCredit\"    xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Total credit posted on the account for this statement (period indicated by DateStart and DateEnd).\" />" +
			"    <attr name=\"TotalDebit\"     xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Total debit posted on the account for this statement (period indicated by DateStart and DateEnd).\" />" +
			"    <attr name=\"TotalFees\"      xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Total fees.\" />" +
			"    <attr name=\"TotalInterest\"  xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Total interest.\" />" +
			"    <attr name=\"CurrencyCode\"   xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Default currency code for transactions.\" />" +
			"    <!-- Pseudo column definitions -->" +
			"    <input name=\"OFXReadFile\"  desc=\"Specify a file path to read OFX data from a local file. Data will not be requested from the financial institution and the local OFX data will be parsed.\" />" +
			"    <input name=\"OFXWriteFile\" desc=\"Specify a file path to log to a local file the OFX response, including headers, returned by the financial institution.\" />" +
			"  </rsb:info>" +
			"    <!-- Important table information -->" +
			"      <!-- Operation definitions -->" +
			"  <rsb:script method=\"GET\">" +
			"    <rsb:set attr=\"operation\" value=\"ofxListBankClosingDetails\" />" +
			"    <rsb:set attr=\"filter_maxrows\" value=\"[_query.limit]\"/>" +
			"    <rsb:set attr=\"filter_startdate\" value=\"[_query.ofxstartdate]\"/>" +
			"    <rsb:set attr=\"filter_enddate\" value=\"[_query.ofxenddate]\"/>" +
			"    <rsb:call op=\"ofxadoGetOfxData\" out=\"ofxout\" ignoreprefix=\"ofx\">" +
			"      <rsb:push item=\"ofxout\"/>" +
			"    </rsb:call>" +
			"  </rsb:script>" +
			"    </rsb:script>");

		// Bank transactions script, operation ofxListBankTransactions, with the same limit and
		// start/end date filters as the closing-details script. Compared with the card
		// transactions script it adds CheckNumber, declared as integer, and the ImageRef and
		// ImageRefType columns, and it reports ledger balances. This class never alters the stored
		// text; getScript hands it back exactly as written here.
		scripts_OFX.put ("BANKTRANSACTIONS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
			"  <rsb:info title=\"BankTransactions\" description=\"Query bank transactions for a single bank account.\">" +
			"    <!-- Column definitions -->" +
			"    <attr name=\"Id\"                xs:type=\"string\"   readonly=\"true\" key=\"true\"       desc=\"Id assigned for the transaction by the financial institution.\" />" +			
			"    <attr name=\"Aggregate\"         xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Transaction information aggregate.\" />" +
			"    <attr name=\"Amount\"            xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Amount of money exchanged during a given transaction.\" />" +
			"    <attr name=\"Date\"              xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Date the transaction was made by the account holder as recorded by the financial institution.\" />" +
			"    <attr name=\"DatePosted\"        xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Date the transaction was posted to the financial institution.\" />" +
			"    <attr name=\"FITId\"             xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Transaction Id assigned by the financial institution.\" />" +
			"    <attr name=\"Memo\"              xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Notice from the payee to the customer.\" />" +
			"    <attr name=\"Payeename\"         xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Name of the payee.\" />" +
			"    <attr name=\"TxnTypeDesc\"       xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Description of the transaction type.\" />" +
			"    <attr name=\"CheckNumber\"       xs:type=\"integer\"  readonly=\"true\" required=\"false\" desc=\"Check number of the original check.\" />" +
			"    <attr name=\"ImageRef\"          xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Unique identifier for the transaction image.\" />" +
			"    <attr name=\"ImageRefType\"      xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Transaction image retrieval method.\" />;" +			
			"    <attr name=\"AvailBalance\"      xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Indicates the available balance.\" />" +
			"    <attr name=\"AvailBalanceDate\"  xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Date of the available balance.\" />" +
			"    <attr name=\"LedgerBalance\"     xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Indicates the ledger balance.\" />" +
			"    <attr name=\"LedgerBalanceDate\" xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Date of the ledger balance.\" />" +
			"    <attr name=\"CurrencyCode\"      xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Default currency code for transactions.\" />" +
			"    <!-- Pseudo column definitions -->" +
			"    <input name=\"OFXReadFile\"  desc=\"Specify a file path to read OFX data from a local file. Data will not be requested from the financial institution and the local OFX data will be parsed.\" />" +
			"    <input name=\"OFXWriteFile\" desc=\"Specify a file path to create a local file containing the OFX data, including OFX headers, returned by the financial institution.\" />" +
			"  </rsb:info>" +
			"    <!-- Important table information -->" +
			"      <!-- Operation definitions -->" +
			"  <rsb:script method=\"GET\">" +
			"    <rsb:set attr=\"operation\" value=\"ofxListBankTransactions\" />" +
			"    <rsb:set attr=\"filter_maxrows\" value=\"[_query.limit]\"/>" +
			"    <rsb:set attr=\"filter_startdate\" value=\"[_query.ofxstartdate]\"/>" +
			"    <rsb:set attr=\"filter_enddate\" value=\"[_query.ofxenddate]\"/>" +
			"    <rsb:call op=\"ofxadoGetOfxData\" out=\"ofxout\" ignoreprefix=\"ofx\">" +
			"      <rsb:push item=\"ofxout\"/>" +
			"    </rsb:call>" +
			"  </rsb:script>" +
			"    </rsb:script>");

		// Credit card closing details, operation ofxListCCClosingDetails, with limit and date
		// filters. Its column set differs from the bank version: it adds DateDue, MinimumPayment
		// and CreditLimit and has no TotalInterest column, so code that reads columns by name
		// cannot assume the same set across statement types.
		scripts_OFX.put ("CCCLOSINGDETAILS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
			"  <rsb:info title=\"CCClosingDetails\" description=\"Query credit card statement closing details for a single bank account.\">" +
			"    <!-- Column definitions -->" +
			"    <attr name=\"Id\"             xs:type=\"string\"   readonly=\"true\" key=\"true\"       desc=\"Id assigned for the transaction by the financial institution.\" />" +			
			"    <attr name=\"Aggregate\"      xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Bank statement closing details aggregate.\" />" +
			"    <attr name=\"BalanceOpening\" xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Opening statement balance.\" />" +
			"    <attr name=\"BalanceClosing\" xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Closing statement balance.\" />" +
			"    <attr name=\"DateOpen\"       xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Opening statement date.\" />" +
			"    <attr name=\"DateClose\"      xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Closing statement date.\" />" +
			"    <attr name=\"DateStart\"      xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Start date of transaction data for this statement.\" />" +
			"    <attr name=\"DateEnd\"        xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"End date of transaction data for this statement.\" />" +
			"    <attr name=\"DateDue\"        xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Next payment due date.\" />" +
			"    <attr name=\"MinimumPayment\" xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Next minimum amount due.\" />" +
			"    <attr name=\"CreditLimit\"    xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Current credit limit.\" />" +
			"    <attr name=\"TotalCredit\"    xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Total credit posted on the account for this statement (period indicated by DateStart and DateEnd).\" />" +
			"    <attr name=\"TotalDebit\"     xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Total of debit posted on the account for this statement (period indicated by DateStart and DateEnd).\" />" +
			"    <attr name=\"TotalFees\"      xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Total fees.\" />" +
			"    <attr name=\"CurrencyCode\"   xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Default currency code for transactions.\" />" +
			"    <!-- Pseudo column definitions -->" +
			"    <input name=\"OFXReadFile\"  desc=\"Specify a file path to read OFX data from a local file. Data will not be requested from the financial institution and the local OFX data will be parsed.\" />" +
			"    <input name=\"OFXWriteFile\" desc=\"Specify a file path to create a local file containing the OFX data, including OFX headers, returned by the financial institution.\" />" +
			"    </rsb:info>" +
			"    <!-- Important table information -->" +
			"      <!-- Operation definitions -->" +
			"  <rsb:script method=\"GET\">" +
			"    <rsb:set attr=\"operation\" value=\"ofxListCCClosingDetails\" />" +
			"    <rsb:set attr=\"filter_maxrows\" value=\"[_query.limit]\"/>" +
			"    <rsb:set attr=\"filter_startdate\" value=\"[_query.ofxstartdate]\"/>" +
			"    <rsb:set attr=\"filter_enddate\" value=\"[_query.ofxenddate]\"/>" +
			"    <rsb:call op=\"ofxadoGetOfxData\" out=\"ofxout\" ignoreprefix=\"ofx\">" +
			"      <rsb:push item=\"ofxout\"/>" +
			"    </rsb:call>" +
			"  </rsb:script>" +
			"  </rsb:script>");

		// Credit card transactions, operation ofxListCCTransactions, with limit and date filters.
		// Its columns follow the bank transactions script without CheckNumber, ImageRef and
		// ImageRefType, keeping the amount, dates, FITId, memo, payee, type description, available
		// and ledger balances, and currency code.
		scripts_OFX.put ("CCTRANSACTIONS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
			"  <rsb:info title=\"CCTransactions\" description=\"Query credit card transactions for a single credit account.\">" +
			"    <!-- Column definitions -->" +
			"    <attr name=\"Id\"                xs:type=\"string\"   readonly=\"true\" key=\"true\"       desc=\"Id assigned for the transaction by the financial institution.\" />" +			
			"    <attr name=\"Aggregate\"         xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Transaction information aggregate.\" />" +
			"    <attr name=\"Amount\"            xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Amount of money exchanged during a given transaction.\" />" +
			"    <attr name=\"Date\"              xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Date the transaction was made by the account holder as recorded by the financial institution.\" />" +
			"    <attr name=\"DatePosted\"        xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Date the transaction was posted to the financial institution.\" />" +
			"    <attr name=\"FITId\"             xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Transaction Id assigned by the financial institution.\" />" +
			"    <attr name=\"Memo\"              xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Notice from the payee to the customer.\" />" +
			"    <attr name=\"PayeeName\"         xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Name of the payee.\" />" +
			"    <attr name=\"TxnTypeDesc\"       xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Description of the transaction type.\" />" +
			"    <attr name=\"AvailBalance\"      xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Indicates the available balance.\" />" +
			"    <attr name=\"AvailBalanceDate\"  xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Date of the available balance.\" />" +
			"    <attr name=\"LedgerBalance\"     xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Indicates the ledger balance.\" />" +
			"    <attr name=\"LedgerBalanceDate\" xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Date of the ledger balance.\" />" +
			"    <attr name=\"CurrencyCode\"      xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Default currency code for transactions.\" />" +
			"    <!-- Pseudo column definitions -->" +
			"    <input name=\"OFXReadFile\"  desc=\"Specify a file path to read OFX data from a local file. Data will not be requested from the financial institution and the local OFX data will be parsed.\" />" +
			"    <input name=\"OFXWriteFile\" desc=\"Specify a file path to create a local file containing the OFX data, including OFX headers, returned by the financial institution.\" />" +
			"    </rsb:info>" +
			"    <!-- Important table information -->" +
			"      <!-- Operation definitions -->" +
			"  <rsb:script method=\"GET\">" +
			"    <rsb:set attr=\"operation\" value=\"ofxListCCTransactions\" />" +
			"    <rsb:set attr=\"filter_maxrows\" value=\"[_query.limit]\"/>" +
			"    <rsb:set attr=\"filter_startdate\" value=\"[_query.ofxstartdate]\"/>" +
			"    <rsb:set attr=\"filter_enddate\" value=\"[_query.ofxenddate]\"/>" +
			"    <rsb:call op=\"ofxadoGetOfxData\" out=\"ofxout\" ignoreprefix=\"ofx\">" +
			"      <rsb:push item=\"ofxout\"/>" +
			"    </rsb:call>" +
			"  </rsb:script>" +
			"  </rsb:script>");



		// Investment balances, operation ofxListInvBalances, with limit and date filters. Here
		// Amount is declared with xs:type string, unlike the double amounts in the transaction
		// scripts, and a StatementDate column records when the statement was downloaded.
		scripts_OFX.put ("INVBALANCES.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
			"  <rsb:info title=\"InvBalances\" description=\"Query balances for a single investment account.\">" +
			"    <!-- Column definitions -->" +
			"    <attr name=\"Id\"              xs:type=\"string\"   readonly=\"true\" key=\"true\"       desc=\"Id assigned for the transaction by the financial institution.\" />" +			
			"    <attr name=\"Aggregate\"       xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Balance information aggregate.\" />" +
			"    <attr name=\"Name\"            xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The name for the current balance.\" />" +
			"    <attr name=\"Amount\"          xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"The value of the current balance.\" />" +
			"    <attr name=\"Description\"     xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Description of the current balance.\" />" +
			"    <attr name=\"TypeDescription\" xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Description of the balance type.\" />" +
			"    <attr name=\"CurrencyCode\"    xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Default currency code for transactions.\"/>;" +			
			"    <attr name=\"StatementDate\"   xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Date and time for the statement download.\" />;" +			
			"    <!-- Pseudo column definitions -->" +
			"    <input name=\"OFXReadFile\"  desc=\"Specify a file path to read OFX data from a local file. Data will not be requested from the financial institution and the local OFX data will be parsed.\" />" +
			"    <input name=\"OFXWriteFile\" desc=\"Specify a file path to create a local file containing the OFX data, including OFX headers, returned by the financial institution.\" />" +
			"    </rsb:info>" +
			"    <!-- Important table information -->" +
			"      <!-- Operation definitions -->" +
			"  <rsb:script method=\"GET\">" +
			"    <rsb:set attr=\"operation\" value=\"ofxListInvBalances\" />" +
			"    <rsb:set attr=\"filter_maxrows\" value=\"[_query.limit]\"/>" +
			"    <rsb:set attr=\"filter_startdate\" value=\"[_query.ofxstartdate]\"/>" +
			"    <rsb:set attr=\"filter_enddate\" value=\"[_query.ofxenddate]\"/>" +
			"    <rsb:call op=\"ofxadoGetOfxData\" out=\"ofxout\" ignoreprefix=\"ofx\">" +
			"      <rsb:push item=\"ofxout\"/>" +
			"    </rsb:call>" +
			"  </rsb:script>" +
			"  </rsb:script>");

		// Open investment orders, operation ofxListInvOpenOrders, with limit and date filters.
		// Besides the order columns it declares a group of Sec_ prefixed columns (aggregate, asset
		// class, name, ticker, unit price, yield) describing the security; the same Sec_ group
		// appears in the positions and investment transactions scripts.
		scripts_OFX.put ("INVOPENORDERS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
			"  <rsb:info title=\"InvOpenOrders\" description=\"Query open orders for a single investment account.\">" +
			"    <!-- Column definitions -->" +
			"    <attr name=\"Id\"             xs:type=\"string\"   readonly=\"true\" key=\"true\"       desc=\"Id assigned for the open order by the financial institution.\" />" +			
			"    <attr name=\"Aggregate\"      xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Transaction information aggregate.\" />" +
			"    <attr name=\"BuyType\"        xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Type of purchase for this open order.\" />" +
			"    <attr name=\"DatePlaced\"     xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Date and time the order was placed.\" />" +
			"    <attr name=\"Duration\"       xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Indicates how long the open order is good for.\" />" +
			"    <attr name=\"FITId\"          xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Transaction Id assigned by the financial institution.\" />" +
			"    <attr name=\"Memo\"           xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Other information about the open order.\" />" +
			"    <attr name=\"Restriction\"    xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Special restriction on the open order.\" />" +
			"    <attr name=\"SecurityId\"     xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Security Id for this open order.\" />" +
			"    <attr name=\"SellType\"       xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Type of sale.\" />" +
			"    <attr name=\"SubAcctType\"    xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"This identifies the type of a subaccount.\" />" +
			"    <attr name=\"TypeDesc\"       xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Description of the open order type.\" />" +
			"    <attr name=\"UnitPrice\"      xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Quantity of the security the open order is for.\" />" +
			"    <attr name=\"Units\"          xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"What the units represent (shares or currency).\" />" +
			"    <attr name=\"Currencycode\"   xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Default currency code for transactions.\"/>;" +			
			"    <attr name=\"StatementDate\"  xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Date and time for the statement download.\" />;" +			
			"    <attr name=\"Sec_Aggregate\"  xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Security information aggregate.\" />" +
			"    <attr name=\"Sec_AssetClass\" xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Asset class for the security.\" />" +
			"    <attr name=\"Sec_Name\"       xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Full name of the security.\" />" +
			"    <attr name=\"Sec_Ticker\"     xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Ticker symbol of the security.\" />" +
			"    <attr name=\"Sec_UnitPrice\"  xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"The current unit price of the security as provided by the server. This may be a real-time or delayed quote.\" />" +
			"    <attr name=\"Sec_Yield\"      xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Current yield reported as a portion of the fund's assets.\" />" +
			"    <!-- Pseudo column definitions -->" +
			"    <input name=\"OFXReadFile\"  desc=\"Specify a file path to read OFX data from a local file. Data will not be requested from the financial institution and the local OFX data will be parsed.\" />" +
			"    <input name=\"OFXWriteFile\" desc=\"Specify a file path to create a local file containing the OFX data, including OFX headers, returned by the financial institution.\" />" +
			"    </rsb:info>" +
			"    <!-- Important table information -->" +
			"      <!-- Operation definitions -->" +
			"  <rsb:script method=\"GET\">" +
			"    <rsb:set attr=\"operation\" value=\"ofxListInvOpenOrders\" />" +
			"    <rsb:set attr=\"filter_maxrows\" value=\"[_query.limit]\"/>" +
			"    <rsb:set attr=\"filter_startdate\" value=\"[_query.ofxstartdate]\"/>" +
			"    <rsb:set attr=\"filter_enddate\" value=\"[_query.ofxenddate]\"/>" +
			"    <rsb:call op=\"ofxadoGetOfxData\" out=\"ofxout\" ignoreprefix=\"ofx\">" +
			"      <rsb:push item=\"ofxout\"/>" +
			"    </rsb:call>" +
			"  </rsb:script>" +
			"  </rsb:script>");

		// Investment positions, operation ofxListInvPositions. Like the accounts script it sets
		// only filter_maxrows, so no ofxstartdate or ofxenddate values from the query are passed
		// on. It is the only script here whose Id column has required="false" and no key
		// attribute; MarketValue is declared as string while UnitPrice and Units are double.
		scripts_OFX.put ("INVPOSITIONS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
			"  <rsb:info title=\"InvPositions\" description=\"Query positions for a single investment account.\">" +
			"    <!-- Column definitions -->" +
			"    <attr name=\"Id\"             xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Unique identifier for the order.\" />" +
			"    <attr name=\"Aggregate\"      xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Transaction information aggregate.\" />" +
			"    <attr name=\"Account\"        xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Indicates the type of subaccount that the position is held in.\" />" +
			"    <attr name=\"DatePriceAsOf\"  xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Date and time of the unit price and market value. Can be 0 if the unit price and market value are unknown.\" />" +
			"    <attr name=\"MarketValue\"    xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Current market value of this position.\" />" +
			"    <attr name=\"Memo\"           xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Memo regarding this position.\" />" +
			"    <attr name=\"Option\"         xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Indicates the position type for the given subaccount where this position takes place.\" />" +
			"    <attr name=\"SecurityID\"     xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Security Id for this investment transaction.\" />" +
			"    <attr name=\"TypeDesc\"       xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Description of the transaction type.\" />" +
			"    <attr name=\"UnitPrice\"      xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Unit price of the position.\" />" +
			"    <attr name=\"Units\"          xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Quantity of the positions (stock, bonds, or options).\" />" +
			"    <attr name=\"CurrencyCode\"   xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Default currency code for transactions.\"/>;" +			
			"    <attr name=\"StatementDate\"  xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Date and time for the statement download.\" />;" +			
			"    <attr name=\"Sec_Aggregate\"  xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Security information aggregate.\" />" +
			"    <attr name=\"Sec_AssetClass\" xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Asset class for the security.\" />" +
			"    <attr name=\"Sec_Name\"       xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Full name of the security.\" />" +
			"    <attr name=\"Sec_Ticker\"     xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Ticker symbol of the security.\" />" +
			"    <attr name=\"Sec_UnitPrice\"  xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"The current unit price of the security as provided by the server. This may be a real-time or delayed quote.\" />" +
			"    <attr name=\"Sec_Yield\"      xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Current yield reported as a portion of the fund's assets.\" />" +
			"    <!-- Pseudo column definitions -->" +
			"    <input name=\"OFXReadFile\"  desc=\"Specify a file path to read OFX data from a local file. Data will not be requested from the financial institution and the local OFX data will be parsed.\" />" +
			"    <input name=\"OFXWriteFile\" desc=\"Specify a file path to create a local file containing the OFX data, including OFX headers, returned by the financial institution.\" />" +
			"    </rsb:info>" +
			"    <!-- Important table information -->" +
			"      <!-- Operation definitions -->" +
			"  <rsb:script method=\"GET\">" +
			"    <rsb:set attr=\"operation\" value=\"ofxListInvPositions\" />" +
			"    <rsb:set attr=\"filter_maxrows\" value=\"[_query.limit]\"/>" +
			"    <rsb:call op=\"ofxadoGetOfxData\" out=\"ofxout\" ignoreprefix=\"ofx\">" +
			"      <rsb:push item=\"ofxout\"/>" +
			"    </rsb:call>" +	
			"      </rsb:script>" +
			"  </rsb:script>");

		// Investment transactions, operation ofxListInvTransactions, with limit and date filters.
		// Columns cover posting and settlement dates, sub-account types for funds and for the
		// security, Total, UnitPrice and Units as doubles, plus the shared Sec_ security columns.
		scripts_OFX.put ("INVTRANSACTIONS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
			"  <rsb:info title=\"InvTransactions\" description=\"Query transactions for a single investment account.\">" +
			"    <!-- Column definitions -->" +
			"    <attr name=\"Id\"             xs:type=\"string\"   readonly=\"true\" key=\"true\"       desc=\"Id assigned for the transaction by the financial institution.\" />" +			
			"    <attr name=\"Aggregate\"      xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Transaction information aggregate.\" />" +
			"    <attr name=\"DatePosted\"     xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Date when the transaction trade occured.\" />" +
			"    <attr name=\"DateSettle\"     xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Date when the settlement occured. For stock splits, this is the execution date.\" />" +
			"    <attr name=\"FITId\"          xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Transaction Id assigned by the financial institution.\" />" +
			"    <attr name=\"Memo\"           xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Information regarding the transaction from the broker to the customer.\" />" +
			"    <attr name=\"Name\"           xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Name for the transaction, if provided by the server.\" />" +
			"    <attr name=\"SecurityId\"     xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Security Id for this investment transaction.\" />" +
			"    <attr name=\"SubAcctFund\"    xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Subaccount associated with the funds for the transaction.\" />" +
			"    <attr name=\"SubAcctSec\"     xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Subaccount type for the security.\" />" +
			"    <attr name=\"Total\"          xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Transaction amount including fees, commissions, taxes, etc.\" />" +
			"    <attr name=\"TypeDesc\"       xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Description of the transaction type.\" />" +
			"    <attr name=\"UnitPrice\"      xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Price per commonly quoted unit, excluding markup/markdown.\" />" +
			"    <attr name=\"Units\"          xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"The quantity for security-based actions other than stock splits.\" />" +
			"    <attr name=\"CurrencyCode\"   xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Default currency code for transactions.\"/>;" +			
			"    <attr name=\"StatementDate\"  xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Date and time for the statement download.\" />;" +			
			"    <attr name=\"Sec_Aggregate\"  xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Security information aggregate.\" />" +
			"    <attr name=\"Sec_AssetClass\" xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Asset class for the security.\" />" +
			"    <attr name=\"Sec_Name\"       xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Full name of the security.\" />" +
			"    <attr name=\"Sec_Ticker\"     xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Ticker symbol of the security.\" />" +
			"    <attr name=\"Sec_UnitPrice\"  xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"The current unit price of the security as provided by the server. This may be a real-time or delayed quote.\" />" +
			"    <attr name=\"Sec_Yield\"      xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Current yield reported as a portion of the fund's assets.\" />" +
			"    <!-- Pseudo column definitions -->" +
			"    <input name=\"OFXReadFile\"  desc=\"Specify a file path to read OFX data from a local file. Data will not be requested from the financial institution and the local OFX data will be parsed.\" />" +
			"    <input name=\"OFXWriteFile\" desc=\"Specify a file path to create a local file containing the OFX data, including OFX headers, returned by the financial institution.\" />" +
			"    </rsb:info>" +
			"    <!-- Important table information -->" +
			"      <!-- Operation definitions -->" +
			"  <rsb:script method=\"GET\">" +
			"    <rsb:set attr=\"operation\" value=\"ofxListInvTransactions\" />" +
			"    <rsb:set attr=\"filter_maxrows\" value=\"[_query.limit]\"/>" +
			"    <rsb:set attr=\"filter_startdate\" value=\"[_query.ofxstartdate]\"/>" +
			"    <rsb:set attr=\"filter_enddate\" value=\"[_query.ofxenddate]\"/>" +
			"    <rsb:call op=\"ofxadoGetOfxData\" out=\"ofxout\" ignoreprefix=\"ofx\">" +
			"      <rsb:push item=\"ofxout\"/>" +
			"    </rsb:call>" +
			"  </rsb:script>" +
			"  </rsb:script>");

		// Loan closing details, operation ofxListLoanClosingDetails, with limit and date filters.
		// Unlike the bank and card closing scripts it has no BalanceClosing column; instead it
		// adds InterestRate and InterestRateType alongside DateDue, MinimumPayment and
		// TotalInterest.
		scripts_OFX.put ("LOANCLOSINGDETAILS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
			"  <rsb:info title=\"LoanClosingDetails\" description=\"Query loan statement closing details for a single account.\">" +
			"    <!-- Column definitions -->" +
			"    <attr name=\"Id\"               xs:type=\"string\"   readonly=\"true\" key=\"true\"       desc=\"Id assigned for the transaction by the financial institution.\" />" +		
			"    <attr name=\"Aggregate\"        xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Bank statement closing details aggregate.\" />" +
			"    <attr name=\"BalanceOpening\"   xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Opening statement balance.\" />" +
			"    <attr name=\"DateOpen\"         xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Opening statement date.\" />" +
			"    <attr name=\"DateClose\"        xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Closing statement date.\" />" +
			"    <attr name=\"DateStart\"        xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Start date of transaction data for this statement.\" />" +
			"    <attr name=\"DateEnd\"          xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"End date of transaction data for this statement.\" />" +
			"    <attr name=\"DateDue\"          xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Next payment due date.\" />" +
			"    <attr name=\"MinimumPayment\"   xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Next minimum amount due.\" />" +
			"    <attr name=\"InterestRate\"     xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Current loan interest rate.\" />" +
			"    <attr name=\"InterestRateType\" xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Type of the current loan interest rate.\" />" +
			"    <attr name=\"TotalInterest\"    xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Total interest.\" />" +
			"    <attr name=\"CurrencyCode\"     xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Default currency code for transactions.\" />" +
			"    <!-- Pseudo column definitions -->" +
			"    <input name=\"OFXReadFile\"  desc=\"Specify a file path to read OFX data from a local file. Data will not be requested from the financial institution and the local OFX data will be parsed.\" />" +
			"    <input name=\"OFXWriteFile\" desc=\"Specify a file path to create a local file containing the OFX data, including OFX headers, returned by the financial institution.\" />" +
			"    </rsb:info>" +
			"    <!-- Important table information -->" +
			"      <!-- Operation definitions -->" +
			"  <rsb:script method=\"GET\">" +
			"    <rsb:set attr=\"operation\" value=\"ofxListLoanClosingDetails\" />" +
			"    <rsb:set attr=\"filter_maxrows\" value=\"[_query.limit]\"/>" +
			"    <rsb:set attr=\"filter_startdate\" value=\"[_query.ofxstartdate]\"/>" +
			"    <rsb:set attr=\"filter_enddate\" value=\"[_query.ofxenddate]\"/>" +
			"    <rsb:call op=\"ofxadoGetOfxData\" out=\"ofxout\" ignoreprefix=\"ofx\">" +
			"      <rsb:push item=\"ofxout\"/>" +
			"    </rsb:call>" +
			"  </rsb:script>" +
			"    </rsb:script>");

		// Loan transactions, operation ofxListLoanTransactions, with limit and date filters; as
		// the last put, it brings the OFX table to eleven scripts. Beyond the bank transaction
		// columns it splits each payment into Escrow, Interest and Principal, and in place of the
		// ledger balance it reports PrinBalance plus loan-to-date and year-to-date principal
		// totals.
		scripts_OFX.put ("LOANTRANSACTIONS.RSD", "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
			"  <rsb:info title=\"LoanTransactions\" description=\"Query loan transactions for a single account.\">" +
			"    <!-- Column definitions -->" +
			"    <attr name=\"Id\"                xs:type=\"string\"   readonly=\"true\" key=\"true\"       desc=\"Id assigned for the transaction by the financial institution.\" />" +			
			"    <attr name=\"Aggregate\"         xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Transaction information aggregate.\" />" +
			"    <attr name=\"Amount\"            xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Amount of money exchanged during a given transaction.\" />" +
			"    <attr name=\"Date\"              xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Date the transaction was made by the account holder as recorded by the financial institution.\" />" +
			"    <attr name=\"DatePosted\"        xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Date the transaction was posted to the financial institution.\" />" +
			"    <attr name=\"Escrow\"            xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Total amount of payment applied to escrow.\" />" +
			"    <attr name=\"FITId\"             xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Transaction Id assigned by the financial institution.\" />" +
			"    <attr name=\"Interest\"          xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Amount of payment applied to interest. Loan statements only.\" />" +
			"    <attr name=\"Memo\"              xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Notice from the payee to the customer.\" />" +
			"    <attr name=\"PayeeName\"         xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Name of the payee.\" />" +
			"    <attr name=\"Principal\"         xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Amount of payment applied to principal. Loan statements only.\" />" +
			"    <attr name=\"TxnTypeDesc\"       xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Description of the transaction type.\" />" +
			"    <attr name=\"CheckNumber\"       xs:type=\"integer\"  readonly=\"true\" required=\"false\" desc=\"Check number of the original check.\" />" +
			"    <attr name=\"ImageRef\"          xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Unique identifier for the transaction image.\" />" +
			"    <attr name=\"ImageRefType\"      xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Transaction image retrieval method.\" />;" +			
			"    <attr name=\"AvailBalance\"      xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Indicates the available balance.\" />" +
			"    <attr name=\"AvailBalanceDate\"  xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Date of the available balance.\" />" +
			"    <attr name=\"PrinBalance\"       xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Indicates the principal balance.\" />" +
			"    <attr name=\"PrinBalanceDate\"   xs:type=\"datetime\" readonly=\"true\" required=\"false\" desc=\"Date of the principal balance.\" />" +
			"    <attr name=\"TotalPrincipalLTD\" xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Total principal paid loan to date.\" />" +
			"    <attr name=\"TotalPrincipalYTD\" xs:type=\"double\"   readonly=\"true\" required=\"false\" desc=\"Total principal paid year to date.\" />" +
			"    <attr name=\"CurrencyCode\"      xs:type=\"string\"   readonly=\"true\" required=\"false\" desc=\"Default currency code for transactions.\" />" +
			"    <!-- Pseudo column definitions -->" +
			"    <input name=\"OFXReadFile\"  desc=\"Specify a file path to read OFX data from a local file. Data will not be requested from the financial institution and the local OFX data will be parsed.\" />" +
			"    <input name=\"OFXWriteFile\" desc=\"Specify a file path to create a local file containing the OFX data, including OFX headers, returned by the financial institution.\" />" +
			"    </rsb:info>" +
			"    <!-- Important table information -->" +
			"      <!-- Operation definitions -->" +
			"  <rsb:script method=\"GET\">" +
			"    <rsb:set attr=\"operation\" value=\"ofxListLoanTransactions\" />" +
			"    <rsb:set attr=\"filter_maxrows\" value=\"[_query.limit]\"/>" +
			"    <rsb:set attr=\"filter_startdate\" value=\"[_query.ofxstartdate]\"/>" +
			"    <rsb:set attr=\"filter_enddate\" value=\"[_query.ofxenddate]\"/>" +
			"    <rsb:call op=\"ofxadoGetOfxData\" out=\"ofxout\" ignoreprefix=\"ofx\">" +
			"      <rsb:push item=\"ofxout\"/>" +
			"    </rsb:call>" +
			"  </rsb:script>" +
			"    </rsb:script>");
	}

	// constructors ////////////////////////////////////////////////////////
	private ScriptCatalog () {
		// Private, so the only way to get an instance is through forType or forOfx, which decide
		// which script table the new catalog uses. The body adds nothing to the Object constructor
		// call; the scripts field initializer runs right after it, before forType replaces that
		// field.
		super();
	}

	// public methods //////////////////////////////////////////////////////
	/**
	 * Gets script text for the specified script name.
	 * Returns a <code>String</code> representing the script content.
	 * Returns null if the script doesn't exist.
	 */
	public String getScript (String name) {
		// Null stays the result for every case that finds no entry: a null or empty name, or a
		// name absent from this catalog's table.
		String script = null;
		// The null check must come first, because calling length or toUpperCase on a null name
		// would throw NullPointerException. An empty name is turned away here as well instead of
		// being looked up.
		if (name != null && name.length() > 0) {
			// Keys were stored in upper case, so the caller's name is upper-cased before lookup:
			// "Accounts.rsd" becomes "ACCOUNTS.RSD" and is found, while "accounts" without the
			// suffix becomes "ACCOUNTS" and yields null. toUpperCase with no argument follows the
			// default locale, the same conversion forType applies to the type name.
			if (scripts.containsKey (name.toUpperCase())) {
				// The name is upper-cased again for the get; both calls produce the same key, so
				// the value fetched is the one containsKey just found.
				script = scripts.get (name.toUpperCase());
			}
		}
		// The returned string is the same text object held in the shared table; since Java strings
		// are immutable, a caller cannot change the catalog through it.
		return script;
	}

	/**
	 * Tells whether a script exists under the given name, under the same rules as getScript for
	 * letter case, null and empty names.
	 */
	public boolean hasScript (String name) {
		// Delegates to getScript so both methods agree: any name that getScript resolves gives
		// true, and null, "" or an unknown name gives false.
		return (getScript (name) != null);
	}

	/**
	 * Lists the keys of this catalog's table in the upper-case form they were stored in, e.g.
	 * "ACCOUNTS.RSD"; for a catalog of an unknown type the result is an empty array.
	 */
	public String[] getScriptNames() {
		// Hashtable.keys enumerates in the table's internal hash order, not in the order the
		// static block inserted the scripts, so callers should not rely on the order of the
		// returned array.
		Enumeration<String> scriptNames = scripts.keys();
		// The array is sized from the current entry count, so for the OFX catalog it has eleven
		// slots, and the loop below fills each slot exactly once as long as the table does not
		// change in between.
		String[] names = new String[scripts.size()];
		// Next free slot in names; after the loop it equals the number of keys copied.
		int index = 0;
		// Walks the enumeration until it runs out; for an empty table hasMoreElements is false at
		// once and the zero-length array is returned unchanged.
		while (scriptNames.hasMoreElements()) {
			// Each key is written to names[index] and index then advances; with eleven keys the
			// slots run 0 to 10 and index ends at 11.
			names[index++] = scriptNames.nextElement();
		}
		// Returns a fresh array on each call, so callers may sort or change it without touching
		// the catalog's table.
		return names;
	}

	/**
	 * Gets a catalog of OFX scripts.
	 * Returns a <code>ScriptCatalog</code> instance for the OFX type.
	 */
	public static ScriptCatalog forOfx() throws CatalogException {
		// Shortcut for forType("OFX"); forType upper-cases its argument anyway, so this gives the
		// same table as a call with "ofx" or "Ofx".
		return ScriptCatalog.forType("OFX");
	}

	/**
	 * Gets a catalog of scripts for the specified type.
	 * Returns a <code>ScriptCatalog</code> instance for the specified type;
	 * the catalog is empty if no scripts exist for this type.
	 */
	public static ScriptCatalog forType(String type) throws CatalogException {
		
		// normalize type name to uppercase letter
		type = type.toUpperCase();
		
		// load catalog
		ScriptCatalog catalog = new ScriptCatalog();
		// type was upper-cased just above, so a null type has already failed there with
		// NullPointerException. The upper-cased name selects the inner table: "OFX" is found,
		// while any other value, for example "QIF", is not, and the catalog keeps its own empty
		// table.
		if (scriptsByType.containsKey(type)) {
			// Assigns the shared inner table itself, not a copy, so two catalogs for "OFX" hold
			// the same object and any change made to it would show through both.
			catalog.scripts = scriptsByType.get(type);
		}

		// Returns a new catalog on each call, never null; for an unknown type that catalog is
		// empty, so lookups on it give null or an empty array.
		return catalog;
	}
}
