/*
 * Runs one OFX operation chosen by the "operation" input and post-processes the rows handed back
 * to it. execute picks a delegate procedure, builds its parameters from the request inputs plus
 * connection settings, and passes them to the context with this object as listener. fillId gives
 * each row it receives an id, and a dateposted for investment transactions, before pushing the
 * row. execute must run first, because fillId reads operation and context.
 */
package TorraRex;

import java.util.Vector;

public class OfxOperation implements ItemListener, ProcedureInfo {

	protected RequestContext context;
	protected ProcedureInfo delegate;
	/**
	 * Supplies sequential ids for position and balance rows. execute does not reset it, so it
	 * keeps counting across calls on the same instance.
	 */
	protected int counter = 0;
	protected String operation = null;
	protected Vector entries = new Vector();

	public String describe() {
		StringBuffer sb = new StringBuffer(256);

		sb.append("<rsb:info");
		sb.append("                     desc='Perform an OfxOps operation.'>");

		sb.append("<input name='*'               desc='Inputs may vary for various operations.' />");
		sb.append("<output name='id'             desc='Id of the returned entity.' />");
		sb.append("<output name='*'              desc='Entities may be returned with many values.' />");

		sb.append("</rsb:info>");
		return sb.toString();
	}

	public void execute(RequestContext aContext) throws OfxException2 {
		this.context = aContext;

		// The operation input must be present. It is matched case-insensitively below, and an
		// unmapped name throws.
		this.operation = aContext.getInput("operation");

		if (operation.equalsIgnoreCase("ofxListAccounts")) {
			delegate = new OfxListAccountsFunction();
		}
		else if (operation.equalsIgnoreCase("ofxListBankClosingDetails")) {
			delegate = new BankStatementRequest();
		}
		else if (operation.equalsIgnoreCase("ofxListBankTransactions")) {
			delegate = new BankTransactionsReport();
		}
		else if (operation.equalsIgnoreCase("ofxListCCClosingDetails")) {
			delegate = new AccountListOfxRequest();
		}
		else if (operation.equalsIgnoreCase("ofxListCCTransactions")) {
			delegate = new CcTransactionsHandler();
		}
		else if (operation.equalsIgnoreCase("ofxListInvBalances")) {
			delegate = new InvBalancesFunction();
		}
		else if (operation.equalsIgnoreCase("ofxListInvOpenOrders")) {
			delegate = new InvOpenOrdersFunction();
		}
		else if (operation.equalsIgnoreCase("ofxListInvPositions")) {
			delegate = new OfxPositionsRequest();
		}
		else if (operation.equalsIgnoreCase("ofxListInvTransactions")) {
			delegate = new OfxListInvTransactions();
		}
		else if (operation.equalsIgnoreCase("ofxListLoanClosingDetails")) {
			delegate = new LoanTransactionsRequest();
		}
		else if (operation.equalsIgnoreCase("ofxListLoanTransactions")) {
			delegate = new BankTransactionsProcedure();
		}
		else {
			throw new OfxException2("OfxAdoGetOfxData",
                "The operation [" + operation + "] has not been mapped."
            );
		}

		// The parameters are built on a fresh item filled from the inputs rather than on the
		// inputs themselves.
		DataItem newParams = aContext.createItem();
		newParams.copyFrom(aContext.getInputs());

		newParams.set("outputagg", "TRUE");
		ConnectionParamsBuilder.copyConnectionParams(aContext, newParams);

		// Without a file to read, missing connection parameters get a default
		if (!StringUtils.isEmpty(newParams.get("OFXReadFile"))) {
			if (StringUtils.isEmpty(newParams.get("user"))) {
				newParams.set("user", "N/A");
			}
			if (StringUtils.isEmpty(newParams.get("password"))) {
				newParams.set("password", "N/A");
			}
			if (StringUtils.isEmpty(newParams.get("appid"))) {
				newParams.set("appid", "N/A");
			}
			if (StringUtils.isEmpty(newParams.get("appversion"))) {
				newParams.set("appversion", "N/A");
			}
			if (StringUtils.isEmpty(newParams.get("fi_url"))) {
				newParams.set("fi_url", "N/A");
			}
			if (StringUtils.isEmpty(newParams.get("fi_id"))) {
				newParams.set("fi_id", "N/A");
			}
			if (StringUtils.isEmpty(newParams.get("fi_orgname"))) {
				newParams.set("fi_orgname", "N/A");
			}
			if (StringUtils.isEmpty(newParams.get("ccnumber"))) {
				newParams.set("ccnumber", "N/A");
			}
			if (StringUtils.isEmpty(newParams.get("accountid"))) {
				newParams.set("accountid", "N/A");
			}
			if (StringUtils.isEmpty(newParams.get("accounttype"))) {
				newParams.set("accounttype", "N/A");
			}
			if (StringUtils.isEmpty(newParams.get("bankid"))) {
				newParams.set("bankid", "N/A");
			}
			if (StringUtils.isEmpty(newParams.get("brokerid"))) {
				newParams.set("brokerid", "N/A");
			}
		}

		// Passes this object as the listener for the delegate's results.
		aContext.execute(delegate, newParams, this);
	}

	public void fillId(DataItem params) throws OfxException2 {
		// Accounts keep their own id or take listid. Positions and balances are numbered 1, 2, 3
		// from counter, so the second such row on a fresh instance gets id "2". Any other
		// operation takes fitid when it is present and otherwise keeps its id.
		if (operation.equalsIgnoreCase("ofxListAccounts")) {
			if (StringUtils.isEmpty(params.get("id"))) {
				params.set("id", params.get("listid"));
			}
		}
		else if (operation.equalsIgnoreCase("ofxListInvPositions") ||
				 operation.equalsIgnoreCase("ofxListInvBalances")) {
			params.set("id", StringUtils.formatInt(++counter));
		}
		else {
			if (!StringUtils.isEmpty(params.get("fitid"))) {
				params.set("id", params.get("fitid"));
			}
		}

		// For investment transactions, a non-empty date is copied to dateposted.
		if (operation.equalsIgnoreCase("ofxListInvTransactions") &&
			!StringUtils.isEmpty(params.get("date"))) {
			params.set("dateposted", params.get("date"));
		}

		context.pushRow();
	}
}
