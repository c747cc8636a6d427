package TorraRex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

/**
 * The <c>BillPayRequest</c> class builds OFX bill payment requests and parses their responses. It covers
 * adding, modifying, cancelling and inquiring bill payments, synchronizing payments, and adding, modifying,
 * deleting and synchronizing payees.<br>
 * <br>
 * Results are passed to the {@link BillPayListener} given as the event object, if any.
 */
public class BillPayRequest extends OfxMessageHandler
{
	
	private static final String[] requestTypes = 
	{ "NONE", "ADDPMT", "MODIFYPMT", "CANCELPMT", "SYNCHRONIZEPMT", "PMTSTATUS", "ADDPAYEE", "MODIFYPAYEE",
			"DELETEPAYEE", "SYNCHRONIZEPAYEE" };
	private static final String[] accountTypes = 
	{ "CHECKING", "SAVINGS", "MONEYMRKT", "CREDITLINE" };
	/**
	 * Request Type executed by this class. The list of supported requests are: Payment Add, Payment Modify, Payment
	 * Cancel, Payment Synchronize, Inquire Payment Status, Payee Add, Payee Modify, Payee Delete, Payee Synchronize
	 */
	private int requestType;
	/**
	 * Refresh flag for synchronization requests.
	 */
	private boolean refresh;
	/**
	 * When calling the synchronization operation, use this property to know whether the client has lost
	 * synchronization.
	 */
	private boolean lostSync;
	private OfxBuffer token = new OfxBuffer();
	private OfxBuffer syncBuffer = new OfxBuffer();
	/**
	 * Template writer used to generate bill payment command.
	 */
	private TemplateWriter templateWriter = new TemplateWriter();
	/**
	 * The current bill payment account used in the message provided by the user, such as bank ID, account ID,
	 * account type and payment amount.
	 */
	FromAccount account = new FromAccount();
	/**
	 * The current bill payment payee used in the message provided by the user, such as payee ID, name, address and
	 * phone.
	 */
	Payee payee = new Payee();

	private BillPayListener listener = null;
	private Vector accounts = new Vector();
	private Vector payees = new Vector();
	OfxBuffer tempBuffer = new OfxBuffer();

	/**
	 * Initializes a new instance of the <c>BillPayRequest</c> class. When the event object is a
	 * <c>BillPayListener</c>, it receives the results of the operations.
	 */
	public BillPayRequest(Object innerEvent, Object clientHandle)
	{
		super(innerEvent, clientHandle);
		if (innerEvent instanceof BillPayListener)
		{
			listener = (BillPayListener) innerEvent;
		}
		try
		{
			init();
		}
		catch (OfxException e)
		{
			handleError(e);
		}
	}

	/**
	 * Use this property to get the current Payee Instructions associated with the bill payment command.
	 */
	public Payee getPayee() throws OfxException
	{
		return payee;
	}

	/**
	 * Use this property to set the current Payee Instructions associated with the bill payment command.
	 */
	public void setPayee(Payee payee) throws OfxException
	{
		this.payee = payee;
	}

	/**
	 * Use this property to get the current origin account associated with the Bill Payment command.
	 */
	public FromAccount getAccount() throws OfxException
	{
		return account;
	}

	/**
	 * Use this property to set the current origin account associated with the Bill Payment command.
	 */
	public void setAccount(FromAccount acct) throws OfxException
	{
		account = acct;
	}

	/**
	 * Use this function to set the working token for the operation.
	 * <p>
	 * 
	 * @param lastToken
	 *            [in] Last token set between the server and client used to synchronize the bill payment.
	 */
	public int setToken(String lastToken) throws OfxException
	{
		token.set(lastToken);
		return 0; // Success
	}

	/**
	 * Use this function to set the refresh flag.
	 * <p>
	 * 
	 * @param refresh
	 *            [in] Flag used to set the refresh flag on the querying server for this OFX client.
	 */
	public int setRefresh(boolean refresh) throws OfxException
	{
		this.refresh = refresh;
		return 0;
	}

	/**
	 * Use this function to set the request type.
	 */
	public void setRequestType(int rType) throws OfxException
	{
		if (rType < 0 || rType >= requestTypes.length)
		{
			throw new OfxException(202, "RequestType is invalid.");
		}
		requestType = rType;
	}

	/**
	 * Use this function to get the current request type.
	 */
	public int getRequestType()
	{
		return requestType;
	}

	/**
	 * Use this function to get the current token for the operation.
	 */
	public String getToken()
	{
		return token.get();
	}

	/**
	 * Use this function to get the refresh flag.
	 */
	public boolean getRefresh()
	{
		return refresh;
	}

	/**
	 * After calling the synchronization operation, this function is used to determine whether the client has lost
	 * synchronization.
	 */
	public boolean getLostSync()
	{
		return lostSync;
	}

	/**
	 * After calling the payment synchronization operation, this property is used to retrieve the payments received.
	 * The vector will include zero or more 'FromAccount' objects.
	 */
	public Vector getAccounts()
	{
		return accounts;
	}

	/**
	 * After calling the payee synchronization operation, this property is used to retrieve the payees received. The
	 * vector will include zero or more 'Payee' objects.
	 */
	public Vector getPayees()
	{
		return payees;
	}

	private int init() throws OfxException
	{
		reset();
		return 0;
	}

	private int selectTemplate() throws OfxException
	{
		if (OfxVersion.isVersion("1"))
		{
			if (requestType == 1)
			{
				// "ADDPMT"
				templateWriter
						.setTemplate("<PMTTRNRQ>\r\n<TRNUID>~0~\r\n<PMTRQ>\r\n<PMTINFO>\r\n<BANKACCTFROM>\r\n<BANKID>~1~\r\n<ACCTID>~2~\r\n<ACCTTYPE>~3~\r\n</BANKACCTFROM>\r\n<TRNAMT>~4~\r\n~5~~6~~7~~8~~9~~10~~11~~12~~13~~14~~15~~16~~17~~18~<PAYACCT>~19~\r\n<DTDUE>~20~\r\n~21~~22~</PMTINFO>\r\n</PMTRQ>\r\n</PMTTRNRQ>\r\n");
			}
			else if (requestType == 2)
			{
				// "MODIFYPMT"
				templateWriter
						.setTemplate("<PMTTRNRQ>\r\n<TRNUID>~0~\r\n<PMTMODRQ>\r\n<SRVRTID>~23~\r\n<PMTINFO>\r\n<BANKACCTFROM>\r\n<BANKID>~1~\r\n<ACCTID>~2~\r\n<ACCTTYPE>~3~\r\n</BANKACCTFROM>\r\n<TRNAMT>~4~\r\n~5~~6~~7~~8~~9~~10~~11~~12~~13~~14~~15~~16~~17~~18~<PAYACCT>~19~\r\n<DTDUE>~20~\r\n~21~~22~</PMTINFO>\r\n</PMTMODRQ>\r\n</PMTTRNRQ>\r\n");
			}
			else if (requestType == 3)
			{
				// "CANCELPMT"
				templateWriter.setTemplate("<PMTTRNRQ>\r\n<TRNUID>~0~\r\n<PMTCANCRQ>\r\n<SRVRTID>~23~\r\n</PMTCANCRQ>\r\n</PMTTRNRQ>\r\n");
			}
			else if (requestType == 4)
			{
				// "SYNCHRONIZEPMT"
				templateWriter
						.setTemplate("<PMTSYNCRQ>\r\n~24~<REJECTIFMISSING>N\r\n<BANKACCTFROM>\r\n<BANKID>~1~\r\n<ACCTID>~2~\r\n<ACCTTYPE>~3~\r\n</BANKACCTFROM>\r\n</PMTSYNCRQ>\r\n");
			}
			else if (requestType == 5)
			{
				// "PMTSTATUS"
				templateWriter.setTemplate("<PMTINQTRNRQ>\r\n<TRNUID>~0~\r\n<PMTINQRQ>\r\n<SRVRTID>~23~\r\n</PMTINQRQ>\r\n</PMTINQTRNRQ>\r\n");
			}
			else if (requestType == 6)
			{
				// "ADDPAYEE"
				templateWriter
						.setTemplate("<PAYEETRNRQ>\r\n<TRNUID>~0~\r\n<PAYEERQ>\r\n~5~~6~~7~~8~~9~~10~~11~~12~~13~~14~~16~~17~~18~~19~</PAYEERQ>\r\n</PAYEETRNRQ>\r\n");
			}
			else if (requestType == 7)
			{
				// "MODIFYPAYEE"
				templateWriter
						.setTemplate("<PAYEETRNRQ>\r\n<TRNUID>~0~\r\n<PAYEEMODRQ>\r\n<PAYEELSTID>~15~\r\n~6~~7~~8~~9~~10~~11~~12~~13~~14~~16~~17~~18~~19~</PAYEEMODRQ>\r\n</PAYEETRNRQ>\r\n");
			}
			else if (requestType == 8)
			{
				// "DELETEPAYEE"
				templateWriter.setTemplate("<PAYEETRNRQ>\r\n<TRNUID>~0~\r\n<PAYEEDELRQ>\r\n<PAYEELSTID>~15~\r\n</PAYEEDELRQ>\r\n</PAYEETRNRQ>\r\n");
			}
			else if (requestType == 9)
			{
				// "SYNCHRONIZEPAYEE"
				templateWriter.setTemplate("<PAYEESYNCRQ>\r\n~24~<REJECTIFMISSING>N\r\n</PAYEESYNCRQ>\r\n");
			}
		}
		else if (OfxVersion.isVersion("2"))
		{
			if (requestType == 1)
			{
				// "ADDPMT"
				templateWriter
						.setTemplate("<PMTTRNRQ>\r\n<TRNUID>~0~</TRNUID>\r\n<PMTRQ>\r\n<PMTINFO>\r\n<BANKACCTFROM>\r\n<BANKID>~1~</BANKID>\r\n<ACCTID>~2~</ACCTID>\r\n<ACCTTYPE>~3~</ACCTTYPE>\r\n</BANKACCTFROM>\r\n<TRNAMT>~4~</TRNAMT>\r\n~5~~6~~7~~8~~9~~10~~11~~12~~13~~14~~15~~16~~17~~18~<PAYACCT>~19~</PAYACCT>\r\n<DTDUE>~20~</DTDUE>\r\n~21~~22~</PMTINFO>\r\n</PMTRQ>\r\n</PMTTRNRQ>\r\n");
			}
			else if (requestType == 2)
			{
				// "MODIFYPMT"
				templateWriter
						.setTemplate("<PMTTRNRQ>\r\n<TRNUID>~0~</TRNUID>\r\n<PMTMODRQ>\r\n<SRVRTID>~23~</SRVRTID>\r\n<PMTINFO>\r\n<BANKACCTFROM>\r\n<BANKID>~1~</BANKID>\r\n<ACCTID>~2~</ACCTID>\r\n<ACCTTYPE>~3~</ACCTTYPE>\r\n</BANKACCTFROM>\r\n<TRNAMT>~4~</TRNAMT>\r\n~5~~6~~7~~8~~9~~10~~11~~12~~13~~14~~15~~16~~17~~18~<PAYACCT>~19~</PAYACCT>\r\n<DTDUE>~20~</DTDUE>\r\n~21~~22~</PMTINFO>\r\n</PMTMODRQ>\r\n</PMTTRNRQ>\r\n");
			}
			else if (requestType == 3)
			{
				// "CANCELPMT"
				templateWriter.setTemplate("<PMTTRNRQ>\r\n<TRNUID>~0~</TRNUID>\r\n<PMTCANCRQ>\r\n<SRVRTID>~23~</SRVRTID>\r\n</PMTCANCRQ>\r\n</PMTTRNRQ>\r\n");
			}
			else if (requestType == 4)
			{
				// "SYNCHRONIZEPMT"
				templateWriter
						.setTemplate("<PMTSYNCRQ>\r\n~24~<REJECTIFMISSING>N</REJECTIFMISSING>\r\n<BANKACCTFROM>\r\n<BANKID>~1~</BANKID>\r\n<ACCTID>~2~</ACCTID>\r\n<ACCTTYPE>~3~</ACCTTYPE>\r\n</BANKACCTFROM>\r\n</PMTSYNCRQ>\r\n");
			}
			else if (requestType == 5)
			{
				// "PMTSTATUS"
				templateWriter.setTemplate("<PMTINQTRNRQ>\r\n<TRNUID>~0~</TRNUID>\r\n<PMTINQRQ>\r\n<SRVRTID>~23~</SRVRTID>\r\n</PMTINQRQ>\r\n</PMTINQTRNRQ>\r\n");
			}
			else if (requestType == 6)
			{
				// "ADDPAYEE"
				templateWriter
						.setTemplate("<PAYEETRNRQ>\r\n<TRNUID>~0~</TRNUID>\r\n<PAYEERQ>\r\n~5~~6~~7~~8~~9~~10~~11~~12~~13~~14~~16~~17~~18~~19~</PAYEERQ>\r\n</PAYEETRNRQ>\r\n");
			}
			else if (requestType == 7)
			{
				// "MODIFYPAYEE"
				templateWriter
						.setTemplate("<PAYEETRNRQ>\r\n<TRNUID>~0~</TRNUID>\r\n<PAYEEMODRQ>\r\n<PAYEELSTID>~15~</PAYEELSTID>\r\n~6~~7~~8~~9~~10~~11~~12~~13~~14~~16~~17~~18~~19~</PAYEEMODRQ>\r\n</PAYEETRNRQ>\r\n");
			}
			else if (requestType == 8)
			{
				// "DELETEPAYEE"
				templateWriter.setTemplate("<PAYEETRNRQ>\r\n<TRNUID>~0~</TRNUID>\r\n<PAYEEDELRQ>\r\n<PAYEELSTID>~15~</PAYEELSTID>\r\n</PAYEEDELRQ>\r\n</PAYEETRNRQ>\r\n");
			}
			else if (requestType == 9)
			{
				templateWriter.setTemplate("<PAYEESYNCRQ>\r\n~24~<REJECTIFMISSING>N</REJECTIFMISSING>\r\n</PAYEESYNCRQ>\r\n");
			}
		}
		return 0; // Success
	}

	private int reset() throws OfxException
	{
		setToken("0");
		setRefresh(false);
		account.clear();
		payee.clear();
		syncBuffer.clear();
		clearState();
		return 0;
	}

	@Override
	public int clearState() throws OfxException
	{
		lostSync = false;
		// synchronization requests keep the token they were given
		if (getRequestType() != 4 && getRequestType() != 9)
		{
			token.set("0");
		}
		// each exchange reports only what its own response holds
		accounts.clear();
		payees.clear();
		return super.clearState();
	}

	@Override
	public void resetHandler() throws OfxException
	{
		reset();
		super.resetHandler();
	}

	/**
	 * Writes the request for the current request type into the buffer; when <c>whole</c> is set, the request is
	 * wrapped in a BILLPAYMSGSRQV1 element.
	 */
	@Override
	public void writeRequest(OfxBuffer buffer, boolean whole)
	{
		selectTemplate();
		OfxBuffer payeeIdBuf = new OfxBuffer();
		OfxBuffer payeeNameBuf = new OfxBuffer();
		OfxBuffer payeeAddr1Buf = new OfxBuffer();
		OfxBuffer payeeAddr2Buf = new OfxBuffer();
		OfxBuffer payeeAddr3Buf = new OfxBuffer();
		OfxBuffer payeeCityBuf = new OfxBuffer();
		OfxBuffer payeeStateBuf = new OfxBuffer();
		OfxBuffer payeeCountryBuf = new OfxBuffer();
		OfxBuffer payeePostalCodeBuf = new OfxBuffer();
		OfxBuffer payeePhoneBuf = new OfxBuffer();
		OfxBuffer payeeListIdBuf = new OfxBuffer();
		OfxBuffer bankAcctToBuf = new OfxBuffer();
		OfxBuffer acctIdBuf = new OfxBuffer();
		OfxBuffer acctTypeBuf = new OfxBuffer();
		OfxBuffer payAcctBuf = new OfxBuffer();
		OfxBuffer memoBuf = new OfxBuffer();
		OfxBuffer billRefBuf = new OfxBuffer();
		OfxBuffer syncTokenBuf = new OfxBuffer();
		OfxBuffer dueTimeToBuf = new OfxBuffer();
		// template values, indexed by the ~n~ placeholders
		String[] values = new String[26];
		nextTrnUid(trnUid);
		values[0] = trnUid.get();
		values[1] = account.getBankId();
		values[2] = account.getAccountId();
		values[3] = accountTypes[account.getAccountType()];
		values[4] = account.getAmount();
		values[23] = account.getServerTransactionId();
		values[25] = getRefresh() ? "Y" : "N";
		if (getRequestType() == 1 || getRequestType() == 2)
		{
			if (length(account.getDueDate()) == 0)
			{
				// no due date given: due in five days
				DateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
				Calendar date = Calendar.getInstance();
				date.add(Calendar.DATE, 5);
				formatDate(dueTimeToBuf, df.format(date.getTime()));
				account.setDueDate(dueTimeToBuf.get());
			}
			else
			{
				formatDate(dueTimeToBuf, account.getDueDate());
			}
			values[20] = dueTimeToBuf.get();
		}

		if (getRefresh() || token.matches("REFRESH"))
		{
			syncTokenBuf.set("<REFRESH>Y");
			if (OfxVersion.isVersion("2"))
			{
				syncTokenBuf.append("</REFRESH>");
			}
		}
		else
		{
			syncTokenBuf.set("<TOKEN>");
			syncTokenBuf.append(token.get());
			if (OfxVersion.isVersion("2"))
			{
				syncTokenBuf.append("</TOKEN>");
			}
			syncTokenBuf.append("\r\n");
		}
		values[24] = syncTokenBuf.get();
		if (length(payee.getPayeeId()) > 0)
		{
			payeeIdBuf.set("<PAYEEID>");
			payeeIdBuf.append(payee.getPayeeId());
			if (OfxVersion.isVersion("2"))
			{
				payeeIdBuf.append("</PAYEEID>");
			}
			payeeIdBuf.append("\r\n");
			values[5] = payeeIdBuf.get();
		}
		else
		{

			payeeNameBuf.set("<PAYEE>\r\n");
			// required field
			payeeNameBuf.append("<NAME>");
			payeeNameBuf.append(payee.getName());
			if (OfxVersion.isVersion("2"))
			{
				payeeNameBuf.append("</NAME>");
			}
			payeeNameBuf.append("\r\n");
			values[6] = payeeNameBuf.get();
			// Required field
			payeeAddr1Buf.set("<ADDR1>");
			payeeAddr1Buf.append(payee.getAddress1());
			if (OfxVersion.isVersion("2"))
			{
				payeeAddr1Buf.append("</ADDR1>");
			}
			payeeAddr1Buf.append("\r\n");
			values[7] = payeeAddr1Buf.get();
			// optional field
			if (length(payee.getAddress2()) > 0)
			{
				payeeAddr2Buf.set("<ADDR2>");
				payeeAddr2Buf.append(payee.getAddress2());
				if (OfxVersion.isVersion("2"))
				{
					payeeAddr2Buf.append("</ADDR2>");
				}
				payeeAddr2Buf.append("\r\n");
				values[8] = payeeAddr2Buf.get();
			}
			// optional field
			if (length(payee.getAddress3()) > 0)
			{
				payeeAddr3Buf.set("<ADDR3>");
				payeeAddr3Buf.append(payee.getAddress3());
				if (OfxVersion.isVersion("2"))
				{
					payeeAddr3Buf.append("</ADDR3>");
				}
				payeeAddr3Buf.append("\r\n");
				values[9] = payeeAddr3Buf.get();
			}
			// Required field
			payeeCityBuf.set("<CITY>");
			payeeCityBuf.append(payee.getCity());
			if (OfxVersion.isVersion("2"))
			{
				payeeCityBuf.append("</CITY>");
			}
			payeeCityBuf.append("\r\n");
			values[10] = payeeCityBuf.get();
			// Required field
			payeeStateBuf.set("<STATE>");
			payeeStateBuf.append(payee.getState());
			if (OfxVersion.isVersion("2"))
			{
				payeeStateBuf.append("</STATE>");
			}
			payeeStateBuf.append("\r\n");
			values[11] = payeeStateBuf.get();
			// Required field
			payeePostalCodeBuf.set("<POSTALCODE>");
			payeePostalCodeBuf.append(payee.getPostalCode());
			if (OfxVersion.isVersion("2"))
			{
				payeePostalCodeBuf.append("</POSTALCODE>");
			}
			payeePostalCodeBuf.append("\r\n");
			values[12] = payeePostalCodeBuf.get();
			// optional field
			if (length(payee.getCountry()) > 0)
			{

				payeeCountryBuf.set("<COUNTRY>");
				payeeCountryBuf.append(payee.getCountry());
				if (OfxVersion.isVersion("2"))
				{
					payeeCountryBuf.append("</COUNTRY>");
				}
				payeeCountryBuf.append("\r\n");
				values[13] = payeeCountryBuf.get();
			}
			// Required field
			payeePhoneBuf.set("<PHONE>");
			payeePhoneBuf.append(payee.getPhone());
			if (OfxVersion.isVersion("2"))
			{
				payeePhoneBuf.append("</PHONE>");
			}
			payeePhoneBuf.append("\r\n");
			payeePhoneBuf.append("</PAYEE>\r\n");
			values[14] = payeePhoneBuf.get();
		}
		// Optional Fields
		if (length(account.getDestBankId()) > 0)
		{
			if (length(account.getDestAccountId()) > 0)
			{
				bankAcctToBuf.set("<BANKACCTTO>\r\n");
				// required field
				bankAcctToBuf.append("<BANKID>");
				bankAcctToBuf.append(account.getDestBankId());
				if (OfxVersion.isVersion("2"))
				{
					bankAcctToBuf.append("</BANKID>");
				}
				bankAcctToBuf.append("\r\n");
				values[16] = bankAcctToBuf.get();
				// required field
				acctIdBuf.set("<ACCTID>");
				acctIdBuf.append(account.getDestAccountId());
				if (OfxVersion.isVersion("2"))
				{
					acctIdBuf.append("</ACCTID>");
				}
				acctIdBuf.append("\r\n");
				values[17] = acctIdBuf.get();
				// required field
				acctTypeBuf.set("<ACCTTYPE>");
				acctTypeBuf.append(accountTypes[account.getDestAccountType()]);
				if (OfxVersion.isVersion("2"))
				{
					acctTypeBuf.append("</ACCTTYPE>");
				}
				acctTypeBuf.append("\r\n");
				acctTypeBuf.append("</BANKACCTTO>\r\n");
				values[18] = acctTypeBuf.get();
			}
		}
		// Payor Account Id
		if (getRequestType() == 6 || getRequestType() == 7)
		{
			if (length(payee.getPayAccount()) > 0)
			{
				payAcctBuf.set("<PAYACCT>");
				payAcctBuf.append(payee.getPayAccount());
				if (OfxVersion.isVersion("2"))
				{
					payAcctBuf.append("</PAYACCT>");
				}
				payAcctBuf.append("\r\n");
				values[19] = payAcctBuf.get();
			}
		}
		else
		{
			values[19] = payee.getPayAccount();
		}
		// Payee List Id
		if (getRequestType() == 8 || getRequestType() == 7)
		{
			values[15] = payee.getPayeeListId();
		}
		else
		{
			if (length(payee.getPayeeListId()) > 0)
			{
				payeeListIdBuf.set("<PAYEELSTID>");
				payeeListIdBuf.append(payee.getPayeeListId());
				if (OfxVersion.isVersion("2"))
				{
					payeeListIdBuf.append("</PAYEELSTID>");
				}
				payeeListIdBuf.append("\r\n");
				values[15] = payeeListIdBuf.get();
			}
		}
		// Optional Fields
		if (length(account.getMemo()) > 0)
		{
			memoBuf.set("<MEMO>");
			memoBuf.append(account.getMemo());
			if (OfxVersion.isVersion("2"))
			{
				memoBuf.append("</MEMO>");
			}
			memoBuf.append("\r\n");
			values[21] = memoBuf.get();
		}
		// Optional Fields
		if (length(account.getBillRefInfo()) > 0)
		{
			billRefBuf.set("<BILLREFINFO>");
			billRefBuf.append(account.getBillRefInfo());
			if (OfxVersion.isVersion("2"))
			{
				billRefBuf.append("</BILLREFINFO>");
			}
			billRefBuf.append("\r\n");
			values[22] = billRefBuf.get();
		}
		if (whole)
		{
			buffer.append("<BILLPAYMSGSRQV1>\r\n");
		}
		templateWriter.write(buffer, values, values.length, false);
		if (whole)
			buffer.append("</BILLPAYMSGSRQV1>\r\n");
	}

	private int validatePayee() throws OfxException
	{
		if ((length(payee.getPayeeId()) == 0) && (getRequestType() == 6) && length(payee.getName()) == 0
				&& length(payee.getAddress1()) == 0 && length(payee.getCity()) == 0 && length(payee.getState()) == 0
				&& length(payee.getPostalCode()) == 0 && length(payee.getPhone()) == 0)
		{
			throw new OfxException(2000,
					"Missing required field: Either PayeeId or Payee Information (name, addr1, city, state, postal code, phone) are required to be provided in the request.");
		}
		else
		{
			if (((length(payee.getPayeeId()) == 0) && (getRequestType() == 6)) || getRequestType() == 7)
			{
				if (length(payee.getName()) == 0)
				{
					throw new OfxException(2000, "Missing required field: Payee Name is missing in the request.");
				}
				else if (length(payee.getAddress1()) == 0)
				{
					throw new OfxException(2000, "Missing required field: Payee Addr1 is missing in the request.");
				}
				else if (length(payee.getCity()) == 0)
				{
					throw new OfxException(2000, "Missing required field: Payee City is missing in the request.");
				}
				else if (length(payee.getState()) == 0)
				{
					throw new OfxException(2000, "Missing required field: Payee State is missing in the request.");
				}
				else if (length(payee.getPostalCode()) == 0)
				{
					throw new OfxException(2000, "Missing required field: Payee Postal Code is missing in the request.");
				}
				else if (length(payee.getPhone()) == 0)
				{
					throw new OfxException(2000, "Missing required field: Payee Phone Number is missing in the request.");
				}
			}
		}
		return 0;
	}

	private int validatePayment() throws OfxException
	{
		if (length(account.getAccountId()) == 0)
		{
			throw new OfxException(2000, "Missing required field: From AccountId is missing in the request.");
		}
		else if (length(account.getBankId()) == 0)
		{
			throw new OfxException(2000, "Missing required field: From BankId is missing in the request.");
		}
		else if (length(account.getAmount()) == 0)
		{
			throw new OfxException(2000, "Missing required field: Payment Amount is missing in the request.");
		}
		else if (length(payee.getPayAccount()) == 0)
		{
			throw new OfxException(2000, "Missing required field: Payee Account is missing in the request.");
		}
		else if (length(payee.getPayeeListId()) == 0)
		{
			throw new OfxException(2000, "Missing required field: Payee ListId is missing in the request.");
		}
		else if (length(payee.getPayeeId()) == 0)
		{
			if (length(payee.getName()) == 0 && length(payee.getAddress1()) == 0 && length(payee.getCity()) == 0
					&& length(payee.getState()) == 0 && length(payee.getPostalCode()) == 0
					&& length(payee.getPhone()) == 0)
			{
				throw new OfxException(2000,
						"Missing required field: Either PayeeId or Payee Information (name, addr1, city, state, postal code, phone) are required to be provided in the request.");
			}
			else if (length(payee.getName()) == 0)
			{
				throw new OfxException(2000, "Missing required field: Payee Name is missing in the request.");
			}
			else if (length(payee.getAddress1()) == 0)
			{
				throw new OfxException(2000, "Missing required field: Payee Addr1 is missing in the request.");
			}
			else if (length(payee.getCity()) == 0)
			{
				throw new OfxException(2000, "Missing required field: Payee City is missing in the request.");
			}
			else if (length(payee.getState()) == 0)
			{
				throw new OfxException(2000, "Missing required field: Payee State is missing in the request.");
			}
			else if (length(payee.getPostalCode()) == 0)
			{
				throw new OfxException(2000, "Missing required field: Payee Postal Code is missing in the request.");
			}
			else if (length(payee.getPhone()) == 0)
			{
				throw new OfxException(2000, "Missing required field: Payee Phone Number is missing in the request.");
			}
		}
		return 0;
	}

	private int validateDestination() throws OfxException
	{
		if (length(account.getDestAccountId()) == 0 && length(account.getDestBankId()) > 0)
		{
			throw new OfxException(2000, "Missing required field: Destination AccountId is missing in the request.");
		}
		else if (length(account.getDestAccountId()) > 0 && length(account.getDestBankId()) == 0)
		{
			throw new OfxException(2000, "Missing required field: Destination BankId is missing in the request.");
		}
		else if (length(account.getDestAccountId()) > 0 && length(account.getDestBankId()) > 0
				&& length(payee.getName()) == 0)
		{
			throw new OfxException(2000,
					"Missing required field: Payee information is required when Destination bank account is specified.");
		}
		return 0;
	}

	/**
	 * Use this to add a bill pay transaction.
	 */
	public int addPayment() throws OfxException
	{
		setRequestType(1);
		validatePayment();
		return sendRequest();
	}

	/**
	 * Use this to modify an existing bill pay transaction.
	 * <p>
	 * 
	 * @param transId
	 *            [in] Transaction Unique Id
	 */
	public int modifyPayment(String transId) throws OfxException
	{
		setRequestType(2);
		account.setTransactionId(transId);
		validatePayment();
		return sendRequest();
	}

	/**
	 * Use this to cancel an existing bill pay transaction.
	 * <p>
	 * 
	 * @param transId
	 *            [in] Transaction Unique Id
	 */
	public int cancelPayment(String transId) throws OfxException
	{
		setRequestType(3);
		account.setTransactionId(transId);
		return sendRequest();
	}

	/**
	 * Use this to query an existing bill pay transaction.
	 * <p>
	 * 
	 * @param transId
	 *            [in] Transaction Unique Id
	 */
	public int inquirePayments(String transId) throws OfxException
	{
		setRequestType(5);
		account.setTransactionId(transId);
		return sendRequest();
	}

	/**
	 * Use this to add a payee.
	 */
	public int addPayee() throws OfxException
	{
		setRequestType(6);
		validatePayee();
		return sendRequest();
	}

	/**
	 * Use this to modify a payee.
	 * <p>
	 * 
	 * @param id
	 *            [in] Payee List Identifier
	 */
	public int modifyPayee(String id) throws OfxException
	{
		setRequestType(7);
		validatePayee();
		payee.setListId(id);
		return sendRequest();
	}

	/**
	 * Use this to delete a payee.
	 * <p>
	 * 
	 * @param id
	 *            [in] Payee List Identifier
	 */
	public int deletePayee(String id) throws OfxException
	{
		setRequestType(8);
		payee.setListId(id);
		return sendRequest();
	}

	/**
	 * Use this command to synchronize the payments. The payments received are available through
	 * <c>getAccounts()</c> and passed to the listener.
	 * <p>
	 * 
	 * @param lastToken
	 *            [in] Last token set between the server and client.
	 * @return the token received from the server.
	 */
	public String synchronizePayments(String lastToken) throws OfxException
	{
		setRequestType(4);
		setToken(lastToken);
		validateDestination();
		sendRequest();
		return getToken();
	}

	/**
	 * Use this command to synchronize the payees. The payees received are available through <c>getPayees()</c> and
	 * passed to the listener.
	 * <p>
	 * 
	 * @param lastToken
	 *            [in] Last token set between the server and client.
	 * @return the token received from the server.
	 */
	public String synchronizePayees(String lastToken) throws OfxException
	{
		setRequestType(9);
		setToken(lastToken);
		sendRequest();
		return getToken();
	}

	/**
	 * Parses the bill payment response.
	 */
	@Override
	public int parseResponse() throws OfxException
	{
		if (reader.hasElement("BILLPAYMSGSRSV1"))
		{
			reader.moveTo("BILLPAYMSGSRSV1");
		}
		// no request type set: take it from the response
		if (getRequestType() == 0)
		{
			if (reader.hasElement("PMTTRNRS/PMTRS/"))
			{
				setRequestType(1);
			}
			else if (reader.hasElement("PMTTRNRS/PMTMODRS/"))
			{
				setRequestType(2);
			}
			else if (reader.hasElement("PMTTRNRS/PMTCANCRS/"))
			{
				setRequestType(3);
			}
			else if (reader.hasElement("PMTSYNCRS/"))
			{
				setRequestType(4);
			}
			else if (reader.hasElement("PMTINQTRNRS/"))
			{
				setRequestType(5);
			}
			else if (reader.hasElement("PAYEETRNRS/PAYEERS/"))
			{
				setRequestType(6);
			}
			else if (reader.hasElement("PAYEETRNRS/PAYEEMODRS/"))
			{
				setRequestType(7);
			}
			else if (reader.hasElement("PAYEETRNRS/PAYEEDELRS/"))
			{
				setRequestType(8);
			}
			else if (reader.hasElement("PAYEESYNCRS/"))
			{
				setRequestType(9);
			}
		}

		if (getRequestType() == 1 || getRequestType() == 2 || getRequestType() == 3)
		{
			if (compareStrings(reader.currentTag(), "PMTTRNRS") == 0)
			{
				navigate("/PMTTRNRS");
			}
			else
			{
				navigate("PMTTRNRS");
			}
			account.parse(reader, this);
			if (getRequestType() == 1 || getRequestType() == 2)
			{
				// Response for ADD and MODIFY Payment
				if (reader.hasElement("PMTRS"))
				{
					reader.moveTo("PMTRS");
				}
				else
				{
					reader.moveTo("PMTMODRS");
				}
				// Extended payee information
				if (reader.hasElement("EXTDPAYEE"))
				{
					reader.moveTo("EXTDPAYEE");
					readTag(tempBuffer, reader, "PAYEEID", false);
					payee.setPayeeId(tempBuffer.get());
					readTag(tempBuffer, reader, "IDSCOPE", false);
					payee.setIdScope(tempBuffer.get());
					readTag(tempBuffer, reader, "DAYSTOPAY", true);
					payee.setDaysToPay(tempBuffer.get());
					if (reader.hasElement("NAME"))
					{
						readTag(tempBuffer, reader, "NAME", true);
						payee.setName(tempBuffer.get());
					}
					reader.moveTo("../..");
				}
				payee.parsePaymentInfo(reader);
			}
		}
		else if (getRequestType() == 5)
		{
			if (compareStrings(reader.currentTag(), "PMTINQTRNRS") == 0)
			{
				navigate("/PMTINQTRNRS");
			}
			else
			{
				navigate("PMTINQTRNRS");
			}
			// FromAccount ids for Inquire Payments
			account.parse(reader, this);
			return 0;
		}
		else if (getRequestType() == 4)
		{
			tempBuffer.clear();
			if (compareStrings(reader.currentTag(), "PMTSYNCRS") == 0)
			{
				navigate("/PMTSYNCRS");
			}
			else
			{
				navigate("PMTSYNCRS");
			}

			// Synchronize Payments
			readTag(token, reader, "TOKEN", true);
			readTag(tempBuffer, reader, "../LOSTSYNC", false);
			lostSync = tempBuffer.sameAs("Y");
			reader.moveTo("../");
			OfxBuffer tempId = new OfxBuffer();
			int len = 0;
			if ((len = findIndex(reader, reader.currentPosition(), "PMTTRNRS")) > 0)
			{
				while (true)
				{
					tempId.set("[");
					tempId.append(len + accounts.size());
					tempId.append("]");
					if (reader.hasElement(tempId.get()))
					{
						FromAccount last = new FromAccount();
						accounts.add(last);
						reader.moveTo(tempId.get());
						last.parse(reader, this);
						reader.moveTo("..");
					}
					else
					{
						break;
					}
				}
			}
			for (int i = 0; i < accounts.size(); i++)
			{
				FromAccount payment = (FromAccount) accounts.get(i);
				notifyPayee(payment.getStatus(), payment.getTrnUid(),
						payment.getServerTransactionId(), payment.getDateCreated(),
						payment.getDateLastUpdated(), payment.getServiceTransactionId(),
						payment.getPaymentId(), payment.getAmount(),
						payment.getAccountId(), payment.getIdScope(),
						payment.getDaysToPay());
			}
		}
		else if (getRequestType() == 6 || getRequestType() == 7 || getRequestType() == 8)
		{
			if (compareStrings(reader.currentTag(), "PAYEETRNRS") == 0)
			{
				navigate("/PAYEETRNRS");
			}
			else
			{
				navigate("PAYEETRNRS");
			}
			payee.parse(reader);
		}
		else if (getRequestType() == 9)
		{
			OfxBuffer tempId2 = new OfxBuffer();

			if (compareStrings(reader.currentTag(), "PAYEESYNCRS") == 0)
			{
				navigate("/PAYEESYNCRS");
			}
			else
			{
				navigate("PAYEESYNCRS");
			}

			// Synchronize Payees
			readTag(token, reader, "TOKEN", true);
			readTag(tempId2, reader, "../LOSTSYNC", false);
			lostSync = tempId2.sameAs("Y");
			reader.moveTo("../");
			OfxBuffer tempId = new OfxBuffer();
			int index = 0;
			while (true)
			{
				tempId.set("PAYEETRNRS[");
				tempId.append(++index);
				tempId.append("]");
				if (reader.hasElement(tempId.get()))
				{
					Payee last = new Payee();
					reader.moveTo(tempId.get());
					if (reader.hasElement("PAYEERS") || reader.hasElement("PAYEEMODRS") || reader.hasElement("PAYEEDELRS"))
					{
						payees.add(last);
						last.parse(reader);
					}
					reader.moveTo("..");
				}
				else
				{
					break;
				}
			}
			for (int i = 0; i < payees.size(); i++)
			{
				Payee payee = (Payee) payees.get(i);
				notifyPayment(payee.getStatus(), payee.getTrnUid(), payee.getPayeeId(),
						payee.getDaysToPay(), payee.getPayeeListId(), payee.getPayAccount(), payee.getName(), payee.getAddress1(), payee.getAddress2(), payee.getAddress3(), payee.getCity(), payee.getState(), payee.getPostalCode(), payee.getCountry(), payee.getPhone());
			}
		}
		return 0;
	}

	@Override
	public void onStatus(String status, int code, String desc, String ofxcode)
	{
		if (listener != null)
		{
			listener.onStatus(status, code, desc);
		}
	}

	@Override
	public void onServerError(int srverr, String desc)
	{
		if (listener != null)
		{
			listener.onServerError(srverr, desc);
		}
	}

	public void notifyPayee(String status, String trnuid, String srvrtid, String dtCreated,
			String dtLastUpdatedUTC, String servTransId, String paymentId, String amount, String accountId,
			String idScope, String payDays)
	{
		if (error != null)
		{
			return;
		}
		if (listener != null)
		{
			listener.paymentReceived(status, trnuid, srvrtid, dtCreated, dtLastUpdatedUTC, servTransId, paymentId,
					amount, accountId, idScope, payDays);
		}
	}

	public void notifyPayment(String status, String trnuid, String payeeId, String daysToPay,
			String payeeListId, String payAccount, String name, String addr1, String addr2,
			String addr3, String city, String state, String postalCode, String country, String phone)
	{
		if(error != null)
		{
			return;
		}
		if (listener != null)
		{
			listener.payeeReceived(status, trnuid, payeeId, daysToPay, payeeListId, payAccount, name, addr1,
					addr2, addr3, city, state, postalCode, country, phone);
		}
	}

}
