package TorraRex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

/**
 * This class handles creation, sending, and receiving request, and response
 * messages for the Transfer Service. It converts data about transfers given to
 * it in a TransferInfo object, into an OFX Transfer request. It also takes OFX
 * Transfer response information, and converts it into a TransferInfo object to
 * pass back to the user.
 *
 * @see OfxMessageHandler
 * @see TransferInfo
 */
public class TransferRequest extends OfxMessageHandler {

	/**
	 * Indexed by account type code. Code 4 is written as a credit card block without ACCTTYPE, so
	 * writeRequest only looks up codes 0 to 3 here.
	 */
	private final static String[] ACCOUNT_TYPES = { "CHECKING", "SAVINGS",
			"MONEYMRKT", "CREDITLINE" , "CREDITCARD"};

	/**
	 * Its length bounds setRequestType, so valid request types are 0 to 4: 0 none, 1 add, 2
	 * modify, 3 cancel, 4 synchronize. These match the branches in buildRequest and parseResponse.
	 */
	private final static String[] ACTION_NAMES = { "NONE", "ADD", "MODIFY",
			"CANCEL", "SYNCHRONIZE" };
	private final static String[] ACTION_NAMES_NO_SYNC = { "NONE", "ADD",
		"MODIFY", "CANCEL" };

	// Data variables
	private int requestType; /** The type of request. */

	private int batchTransferType; /** The type of batched transfer. */

	private int transferType; /** The type of transfer. */

	/**
	 * Set only while parsing a synchronization response. It is true only when LOSTSYNC is exactly
	 * "Y".
	 */
	private boolean lostSync; /** Synchronization lost? */

	/**
	 * Starts as "0". synchronize replaces it with the caller's token, and a synchronization
	 * response overwrites it with the server's token.
	 */
	private OfxBuffer token = new OfxBuffer(); /** The synchronization token. */

	private TemplateWriter writer = new TemplateWriter(); /** Template used to build the request. */

	/**
	 * The same object is written by writeRequest and filled by parseResponse for add, modify and
	 * cancel. A response therefore overwrites fields of the transfer that was sent, and
	 * writeRequest may change its destination bank id and due date.
	 */
	TransferInfo transfer = new TransferInfo(); /** Transfer for summary & detail. */

	private TransferListener listener = null;

	/**
	 * Filled from synchronization responses, with one entry per transfer element read.
	 */
	private Vector transfers = new Vector();

	private OfxBuffer dueDate = new OfxBuffer();

	/**
	 * Standard Constructor.
	 *
	 * @param userFallback
	 *            user fallback Object.
	 * @param appFallback
	 *            application fallback Object.
	 */
	public TransferRequest(Object userFallback, Object appFallback) {
		super(userFallback, appFallback);
		// A listener is registered only when the user fallback implements TransferListener.
		// Otherwise the notify methods do nothing.
		if (userFallback instanceof TransferListener) {
			listener = (TransferListener) userFallback;
		}
		// Setup errors go to handleError instead of escaping the constructor.
		try {
			init();
		} catch (OfxException e) {
			handleError(e);
		}
	}

	/**
	 * Get the TransferInfo object.
	 *
	 * @return TransferInfo
	 */
	public TransferInfo getTransfer() throws OfxException {
		return transfer;
	}

	/**
	 * Sets the TransferInfo object.
	 *
	 * @param t
	 *            the transfer.
	 * @see TransferInfo
	 */
	public void setTransfer(TransferInfo t) throws OfxException {
		transfer = t;
	}

	/**
	 * Method to set the token.
	 *
	 * @param t
	 *            the synchronization token.
	 */
	public int setToken(String t) throws OfxException {
		token.set(t);
		// Always returns 0.
		return 0;
	}

	/**
	 * Set the type of request.
	 *
	 * @param reqType
	 *            type of request.
	 */
	public void setRequestType(int reqType) throws OfxException {
		// Rejects anything outside 0 to 4, the indexes of ACTION_NAMES.
		if (reqType < 0 || reqType >= ACTION_NAMES.length) {
			throw new OfxException(202, "RequestType is invalid.");
		}
		requestType = reqType;
	}

	/**
	 * Get the type of batch request.
	 *
	 * @return int The type of batch request.
	 */
	public int getBatchTransferType() {
		return batchTransferType;
	}

	/**
	 * Get the type of request.
	 *
	 * @return int The type of request.
	 */
	public int getRequestType() {
		return requestType;
	}

	/**
	 * Method to get the token.
	 *
	 * @return String token
	 */
	public String getToken() {
		return token.get();
	}

	/**
	 * Method to get lostSync, used when getting status.
	 *
	 * @return boolean
	 */
	public boolean isLostSync() {
		return lostSync;
	}

	/**
	 * Get the transfers read from a synchronization response.
	 *
	 * @return Vector of TransferInfo
	 */
	public Vector getTransfers() {
		return transfers;
	}

	/**
	 * Initialize data.
	 *
	 * @return int 0:no error; !=:parsing error
	 */
	private int init() throws OfxException {
		reset();
		return 0;
	}

	/**
	 * Method to build request to be sent.
	 *
	 * @return int 0:no error; !=:parsing error
	 */
	private int buildRequest() throws OfxException {

		// Picks the writer template. Its placeholders are ~0~ transaction uid, ~1~ origin account
		// block, ~2~ destination account block, ~3~ amount, ~4~ due date, ~5~ server transfer id
		// and ~6~ token, and writeRequest fills data[0] to data[6] in that order. Version 1 leaves
		// leaf elements unclosed, while version 2 closes them. For request type 0, or any other
		// version, the template is left as it was.
		if (OfxVersion.isVersion("1")) {

			if (requestType == 1) {
				// Inter-bank when a destination bank id is given and differs from the origin. An
				// empty destination bank id means the same bank.
				if (length(transfer.getToBankId()) != 0 && compareStrings(transfer.getFromBankId(), transfer.getToBankId()) != 0) {
					writer
					.setTemplate("<INTERTRNRQ>\r\n"
							+ "<TRNUID>~0~\r\n"
							+ "<INTERRQ>\r\n" + "<XFERINFO>\r\n~1~~2~"
							+ "<TRNAMT>~3~\r\n~4~" + "</XFERINFO>\r\n"
							+ "</INTERRQ>\r\n" + "</INTERTRNRQ>\r\n");
				} else {
					writer
					.setTemplate("<INTRATRNRQ>\r\n"
							+ "<TRNUID>~0~\r\n"
							+ "<INTRARQ>\r\n" + "<XFERINFO>\r\n~1~~2~"
							+ "<TRNAMT>~3~\r\n~4~" + "</XFERINFO>\r\n"
							+ "</INTRARQ>\r\n" + "</INTRATRNRQ>\r\n");
				}
				// This test runs after the bank id test, so a TransferType of 2 (inter) or 1
				// (intra) overrides it. A TransferType of 0 keeps the bank id choice.
				if (transferType == 2) {
					writer
					.setTemplate("<INTERTRNRQ>\r\n"
							+ "<TRNUID>~0~\r\n"
							+ "<INTERRQ>\r\n" + "<XFERINFO>\r\n~1~~2~"
							+ "<TRNAMT>~3~\r\n~4~" + "</XFERINFO>\r\n"
							+ "</INTERRQ>\r\n" + "</INTERTRNRQ>\r\n");
				} else if (transferType == 1) {
					writer
					.setTemplate("<INTRATRNRQ>\r\n"
							+ "<TRNUID>~0~\r\n"
							+ "<INTRARQ>\r\n" + "<XFERINFO>\r\n~1~~2~"
							+ "<TRNAMT>~3~\r\n~4~" + "</XFERINFO>\r\n"
							+ "</INTRARQ>\r\n" + "</INTRATRNRQ>\r\n");
				}
			} else if (requestType == 2) {
				// Same inter or intra selection as for add, and the template also carries the
				// server id in ~5~.
				if (length(transfer.getToBankId()) != 0 && compareStrings(transfer.getFromBankId(), transfer.getToBankId()) != 0) {
					writer.setTemplate("<INTERTRNRQ>\r\n"
							+ "<TRNUID>~0~\r\n"
							+ "<INTERMODRQ>\r\n" + "<SRVRTID>~5~"
							+ "\r\n<XFERINFO>\r\n~1~~2~"
							+ "<TRNAMT>~3~\r\n~4~" + "</XFERINFO>\r\n"
							+ "</INTERMODRQ>\r\n" + "</INTERTRNRQ>\r\n");
				} else {
					writer.setTemplate("<INTRATRNRQ>\r\n"
							+ "<TRNUID>~0~\r\n"
							+ "<INTRAMODRQ>\r\n" + "<SRVRTID>~5~"
							+ "\r\n<XFERINFO>\r\n~1~~2~"
							+ "<TRNAMT>~3~\r\n~4~" + "</XFERINFO>\r\n"
							+ "</INTRAMODRQ>\r\n" + "</INTRATRNRQ>\r\n");
				}
				if (transferType == 2) {
					writer.setTemplate("<INTERTRNRQ>\r\n"
							+ "<TRNUID>~0~\r\n"
							+ "<INTERMODRQ>\r\n" + "<SRVRTID>~5~"
							+ "\r\n<XFERINFO>\r\n~1~~2~"
							+ "<TRNAMT>~3~\r\n~4~" + "</XFERINFO>\r\n"
							+ "</INTERMODRQ>\r\n" + "</INTERTRNRQ>\r\n");
				} else if (transferType == 1) {
					writer.setTemplate("<INTRATRNRQ>\r\n"
							+ "<TRNUID>~0~\r\n"
							+ "<INTRAMODRQ>\r\n" + "<SRVRTID>~5~"
							+ "\r\n<XFERINFO>\r\n~1~~2~"
							+ "<TRNAMT>~3~\r\n~4~" + "</XFERINFO>\r\n"
							+ "</INTRAMODRQ>\r\n" + "</INTRATRNRQ>\r\n");
				}
			} else if (requestType == 3) {
				// Cancel carries only the transaction uid and server id, with no account blocks or
				// amount.
				if (length(transfer.getToBankId()) != 0 && compareStrings(transfer.getFromBankId(), transfer.getToBankId()) != 0) {
					writer.setTemplate("<INTERTRNRQ>\r\n"
							+ "<TRNUID>~0~\r\n"
							+ "<INTERCANRQ>\r\n" + "<SRVRTID>~5~"
							+ "\r\n" + "</INTERCANRQ>\r\n"
							+ "</INTERTRNRQ>\r\n");

				} else {
					writer.setTemplate("<INTRATRNRQ>\r\n"
							+ "<TRNUID>~0~\r\n"
							+ "<INTRACANRQ>\r\n" + "<SRVRTID>~5~"
							+ "\r\n" + "</INTRACANRQ>\r\n"
							+ "</INTRATRNRQ>\r\n");
				}
				if (transferType == 2) {
					writer.setTemplate("<INTERTRNRQ>\r\n"
							+ "<TRNUID>~0~\r\n"
							+ "<INTERCANRQ>\r\n" + "<SRVRTID>~5~"
							+ "\r\n" + "</INTERCANRQ>\r\n"
							+ "</INTERTRNRQ>\r\n");
				} else if (transferType == 1) {
					writer.setTemplate("<INTRATRNRQ>\r\n"
							+ "<TRNUID>~0~\r\n"
							+ "<INTRACANRQ>\r\n" + "<SRVRTID>~5~"
							+ "\r\n" + "</INTRACANRQ>\r\n"
							+ "</INTRATRNRQ>\r\n");
				}
			} else if (requestType == 4) {
				// Synchronization sends the token (~6~) and the origin account block (~1~), with
				// no amount or destination.
				if (length(transfer.getToBankId()) != 0 && compareStrings(transfer.getFromBankId(), transfer.getToBankId()) != 0) {
					writer.setTemplate("<INTERSYNCRQ>\r\n" + "~6~"
							+ "<REJECTIFMISSING>N\r\n" + "~1~"
							+ "</INTERSYNCRQ>\r\n");
				} else {
					writer.setTemplate("<INTRASYNCRQ>\r\n" + "~6~"
							+ "<REJECTIFMISSING>N\r\n" + "~1~"
							+ "</INTRASYNCRQ>\r\n");
				}
				if (transferType == 2) {
					writer.setTemplate("<INTERSYNCRQ>\r\n" + "~6~"
							+ "<REJECTIFMISSING>N\r\n" + "~1~"
							+ "</INTERSYNCRQ>\r\n");
				} else if (transferType == 1) {
					writer.setTemplate("<INTRASYNCRQ>\r\n" + "~6~"
							+ "<REJECTIFMISSING>N\r\n" + "~1~"
							+ "</INTRASYNCRQ>\r\n");
				}
			}

		} else if (OfxVersion.isVersion("2")) {

			// Same selection as version 1, with closing tags.
			if (requestType == 1) {
				if (length(transfer.getToBankId()) != 0 && compareStrings(transfer.getFromBankId(), transfer.getToBankId()) != 0) {
					writer.setTemplate("<INTERTRNRQ>\r\n"
							+ "<TRNUID>~0~</TRNUID>\r\n"
							+ "<INTERRQ>\r\n" + "<XFERINFO>\r\n~1~~2~"
							+ "<TRNAMT>~3~</TRNAMT>\r\n~4~"
							+ "</XFERINFO>\r\n" + "</INTERRQ>\r\n"
							+ "</INTERTRNRQ>\r\n");
				} else {
					writer.setTemplate("<INTRATRNRQ>\r\n"
							+ "<TRNUID>~0~</TRNUID>\r\n"
							+ "<INTRARQ>\r\n" + "<XFERINFO>\r\n~1~~2~"
							+ "<TRNAMT>~3~</TRNAMT>\r\n~4~"
							+ "</XFERINFO>\r\n" + "</INTRARQ>\r\n"
							+ "</INTRATRNRQ>\r\n");
				}
				if (transferType == 2) {
					writer.setTemplate("<INTERTRNRQ>\r\n"
							+ "<TRNUID>~0~</TRNUID>\r\n"
							+ "<INTERRQ>\r\n" + "<XFERINFO>\r\n~1~~2~"
							+ "<TRNAMT>~3~</TRNAMT>\r\n~4~"
							+ "</XFERINFO>\r\n" + "</INTERRQ>\r\n"
							+ "</INTERTRNRQ>\r\n");
				} else if (transferType == 1) {
					writer.setTemplate("<INTRATRNRQ>\r\n"
							+ "<TRNUID>~0~</TRNUID>\r\n"
							+ "<INTRARQ>\r\n" + "<XFERINFO>\r\n~1~~2~"
							+ "<TRNAMT>~3~</TRNAMT>\r\n~4~"
							+ "</XFERINFO>\r\n" + "</INTRARQ>\r\n"
							+ "</INTRATRNRQ>\r\n");
				}
			} else if (requestType == 2) {
				if (length(transfer.getToBankId()) != 0 && compareStrings(transfer.getFromBankId(), transfer.getToBankId()) != 0) {
					writer.setTemplate("<INTERTRNRQ>\r\n"
							+ "<TRNUID>~0~</TRNUID>\r\n"
							+ "<INTERMODRQ>\r\n"
							+ "<SRVRTID>~5~</SRVRTID>\r\n"
							+ "<XFERINFO>\r\n~1~~2~"
							+ "<TRNAMT>~3~</TRNAMT>\r\n~4~"
							+ "</XFERINFO>\r\n" + "</INTERMODRQ>\r\n"
							+ "</INTERTRNRQ>\r\n");
				} else {
					writer.setTemplate("<INTRATRNRQ>\r\n"
							+ "<TRNUID>~0~</TRNUID>\r\n"
							+ "<INTRAMODRQ>\r\n"
							+ "<SRVRTID>~5~</SRVRTID>\r\n"
							+ "<XFERINFO>\r\n~1~~2~"
							+ "<TRNAMT>~3~</TRNAMT>\r\n~4~"
							+ "</XFERINFO>\r\n" + "</INTRAMODRQ>\r\n"
							+ "</INTRATRNRQ>\r\n");
				}
				if (transferType == 2) {
					writer.setTemplate("<INTERTRNRQ>\r\n"
							+ "<TRNUID>~0~</TRNUID>\r\n"
							+ "<INTERMODRQ>\r\n"
							+ "<SRVRTID>~5~</SRVRTID>\r\n"
							+ "<XFERINFO>\r\n~1~~2~"
							+ "<TRNAMT>~3~</TRNAMT>\r\n~4~"
							+ "</XFERINFO>\r\n" + "</INTERMODRQ>\r\n"
							+ "</INTERTRNRQ>\r\n");
				} else if (transferType == 1) {
					writer.setTemplate("<INTRATRNRQ>\r\n"
							+ "<TRNUID>~0~</TRNUID>\r\n"
							+ "<INTRAMODRQ>\r\n"
							+ "<SRVRTID>~5~</SRVRTID>\r\n"
							+ "<XFERINFO>\r\n~1~~2~"
							+ "<TRNAMT>~3~</TRNAMT>\r\n~4~"
							+ "</XFERINFO>\r\n" + "</INTRAMODRQ>\r\n"
							+ "</INTRATRNRQ>\r\n");
				}
			} else if (requestType == 3) {
				if (length(transfer.getToBankId()) != 0 && compareStrings(transfer.getFromBankId(), transfer.getToBankId()) != 0) {
					writer.setTemplate("<INTERTRNRQ>\r\n"
							+ "<TRNUID>~0~</TRNUID>\r\n"
							+ "<INTERCANRQ>\r\n"
							+ "<SRVRTID>~5~</SRVRTID>\r\n"
							+ "</INTERCANRQ>\r\n"
							+ "</INTERTRNRQ>\r\n");
				} else {
					writer.setTemplate("<INTRATRNRQ>\r\n"
							+ "<TRNUID>~0~</TRNUID>\r\n"
							+ "<INTRACANRQ>\r\n"
							+ "<SRVRTID>~5~</SRVRTID>\r\n"
							+ "</INTRACANRQ>\r\n"
							+ "</INTRATRNRQ>\r\n");
				}
				if (transferType == 2) {
					writer.setTemplate("<INTERTRNRQ>\r\n"
							+ "<TRNUID>~0~</TRNUID>\r\n"
							+ "<INTERCANRQ>\r\n"
							+ "<SRVRTID>~5~</SRVRTID>\r\n"
							+ "</INTERCANRQ>\r\n"
							+ "</INTERTRNRQ>\r\n");
				} else if (transferType == 1) {
					writer.setTemplate("<INTRATRNRQ>\r\n"
							+ "<TRNUID>~0~</TRNUID>\r\n"
							+ "<INTRACANRQ>\r\n"
							+ "<SRVRTID>~5~</SRVRTID>\r\n"
							+ "</INTRACANRQ>\r\n"
							+ "</INTRATRNRQ>\r\n");
				}
			} else if (requestType == 4) {
				if (length(transfer.getToBankId()) != 0 && compareStrings(transfer.getFromBankId(), transfer.getToBankId()) != 0) {
					writer
					.setTemplate("<INTERSYNCRQ>\r\n"
							+ "~6~"
							+ "<REJECTIFMISSING>N</REJECTIFMISSING>\r\n"
							+ "~1~" + "</INTERSYNCRQ>\r\n");
				} else {
					writer
					.setTemplate("<INTRASYNCRQ>\r\n"
							+ "~6~"
							+ "<REJECTIFMISSING>N</REJECTIFMISSING>\r\n"
							+ "~1~" + "</INTRASYNCRQ>\r\n");
				}
				if (transferType == 2) {
					writer
					.setTemplate("<INTERSYNCRQ>\r\n"
							+ "~6~"
							+ "<REJECTIFMISSING>N</REJECTIFMISSING>\r\n"
							+ "~1~" + "</INTERSYNCRQ>\r\n");
				} else if (transferType == 1) {
					writer
					.setTemplate("<INTRASYNCRQ>\r\n"
							+ "~6~"
							+ "<REJECTIFMISSING>N</REJECTIFMISSING>\r\n"
							+ "~1~" + "</INTRASYNCRQ>\r\n");
				}
			}
		}
		return 0;
	}

	/**
	 * Clean up data.
	 *
	 * @return int 0:no error; !=:parsing error
	 */
	private int reset() throws OfxException {
		// setToken runs first, so the token ends as "0" even for a synchronization request.
		// clearState then also runs the base class reset.
		setToken("0");
		clearState();
		// Back to 0, so the next template is chosen from the bank ids alone.
		transferType = 0;
		return 0;
	}

	/**
	 * Reset token to '0' unless this is a synchronization request.
	 *
	 */
	@Override
	public int clearState() throws OfxException {
		// A synchronization request keeps its token, so the value given to synchronize is the one
		// sent.
		if (getRequestType() != 4) {
			token.set("0");
		}
		// each exchange reports only what its own response holds
		transfers.clear();
		return super.clearState();
	}

	/**
	 * Reset Transfer Service to Init state.
	 *
	 */
	@Override
	public void resetHandler() throws OfxException {
		reset();
		super.resetHandler();
	}

	/**
	 * Validate all the data that will go out to the server.
	 *
	 */
	private void validateFields() throws OfxException {
		// Source
		if (length(transfer.getFromBankId()) == 0 && getRequestType() != 3) {
			// Cancel needs only the server id. Origin bank and account are required for every
			// other type, including 0.
			throw new OfxException(2000,
			"Missing required field: Origin Bank Id is missing in the request.");
		}
		if (length(transfer.getFromAccountId()) == 0 && getRequestType() != 3) {
			throw new OfxException(2000,
			"Missing required field: Origin Account Number is missing in the request.");
		}
		// Dest
		if (length(transfer.getToAccountId()) == 0 && (getRequestType() == 1 || getRequestType() == 2)) {
			// Destination account and amount are required only for add and modify.
			throw new OfxException(2000,
			"Missing required field: Destination Account Number is missing in the request.");
		}
		if (length(transfer.getAmount()) == 0 && (getRequestType() == 1 || getRequestType() == 2)) {
			throw new OfxException(2000,
			"Missing required field: Transfer Amount is missing in the request.");
		}

	}

	/**
	 * Base method to write transfer/batch transfer message request.
	 *
	 * @param buffer
	 *            buffer to write data to.
	 * @param whole
	 *            write header and trailer
	 */
	@Override
	public void writeRequest(OfxBuffer buffer, boolean whole) {
		// One slot per template placeholder, ~0~ to ~6~.
		String[] data = new String[7];

		// When no request type is set, a configured BatchTransferType becomes the request type and
		// the template is built and checked here. Once a type is set, later calls skip this.
		if (getRequestType() == 0 && getBatchTransferType() != 0) {
			setRequestType(getBatchTransferType());
			buildRequest();
			validateFields();

		}

		// format the request header
		nextTrnUid(trnUid);
		// nextTrnUid fills trnUid, and its value becomes TRNUID.
		data[0] = trnUid.get();

		// format transfer amount and server id
		data[3] = transfer.getAmount();
		data[5] = transfer.getServerId();

		// format token
		OfxBuffer tokenOut = new OfxBuffer();
		// A token of REFRESH sends <REFRESH>Y in place of a TOKEN element.
		if (token.matches("REFRESH")) {
			tokenOut.set("<REFRESH>Y");
			if (OfxVersion.isVersion("2")) {
				tokenOut.append("</REFRESH>");
			}
		} else {
			tokenOut.set("<TOKEN>");
			tokenOut.append(token.get());
			if (OfxVersion.isVersion("2")) {
				tokenOut.append("</TOKEN>");
			}
		}
		tokenOut.append("\r\n");
		data[6] = tokenOut.get();

		// format FROM (src) account
		OfxBuffer tmp = new OfxBuffer();
		// Account type 4 writes a credit card block, which has no BANKID, BRANCHID or ACCTTYPE.
		if (transfer.getFromAccountType() != 4) {
			tmp.set("<BANKACCTFROM>\r\n");
			tmp.append("<BANKID>");
			tmp.append(transfer.getFromBankId());
			if (OfxVersion.isVersion("2")) {
				tmp.append("</BANKID>");
			}
			tmp.append("\r\n");
			if (length(transfer.getFromBranchId()) > 0) {
				tmp.append("<BRANCHID>");
				tmp.append(transfer.getFromBranchId());
				if (OfxVersion.isVersion("2")) {
					tmp.append("</BRANCHID>");
				}
				tmp.append("\r\n");
			}
		} else {
			tmp.set("<CCACCTFROM>\r\n");
		}
		tmp.append("<ACCTID>");
		tmp.append(transfer.getFromAccountId());
		if (OfxVersion.isVersion("2")) {
			tmp.append("</ACCTID>");
		}
		tmp.append("\r\n");
		if (transfer.getFromAccountType() != 4) {
			tmp.append("<ACCTTYPE>");
			// The type is not 4 here and must be 0 to 3 to index ACCOUNT_TYPES.
			tmp.append(ACCOUNT_TYPES[transfer.getFromAccountType()]);
			if (OfxVersion.isVersion("2")) {
				tmp.append("</ACCTTYPE>");
			}
			tmp.append("\r\n");
		}
		// ACCTKEY, like BRANCHID, is written only when non-empty.
		if (length(transfer.getFromAccountKey()) > 0) {
			tmp.append("<ACCTKEY>");
			tmp.append(transfer.getFromAccountKey());
			if (OfxVersion.isVersion("2")) {
				tmp.append("</ACCTKEY>");
			}
			tmp.append("\r\n");
		}
		if (transfer.getFromAccountType() != 4) {
			tmp.append("</BANKACCTFROM>\r\n");
		} else {
			tmp.append("</CCACCTFROM>\r\n");
		}
		data[1] = tmp.get();

		// format TO (dest) account
		tmp = new OfxBuffer();
		if (transfer.getToAccountType() != 4) {
			tmp.set("<BANKACCTTO>\r\n");
			tmp.append("<BANKID>");
			// default dest bank id to origin bank id if empty
			if (length(transfer.getToBankId()) == 0) {
				// This writes back into the transfer. The message set test below then sees equal
				// bank ids and picks BANKMSGSRQV1, and the caller's TransferInfo keeps the copied
				// id. buildRequest has already run with the empty id, so it chose the intra-bank
				// template.
				transfer.setToBankId(transfer.getFromBankId());
			}
			tmp.append(transfer.getToBankId());
			if (OfxVersion.isVersion("2")) {
				tmp.append("</BANKID>");
			}
			tmp.append("\r\n");
			if (length(transfer.getToBranchId()) > 0) {
				tmp.append("<BRANCHID>");
				tmp.append(transfer.getToBranchId());
				if (OfxVersion.isVersion("2")) {
					tmp.append("</BRANCHID>");
				}
				tmp.append("\r\n");
			}
		} else {
			tmp.set("<CCACCTTO>\r\n");
		}
		tmp.append("<ACCTID>");
		tmp.append(transfer.getToAccountId());
		if (OfxVersion.isVersion("2")) {
			tmp.append("</ACCTID>");
		}
		tmp.append("\r\n");
		if (transfer.getToAccountType() != 4) {
			tmp.append("<ACCTTYPE>");
			tmp.append(ACCOUNT_TYPES[transfer.getToAccountType()]);
			if (OfxVersion.isVersion("2")) {
				tmp.append("</ACCTTYPE>");
			}
			tmp.append("\r\n");
		}
		if (length(transfer.getToAccountKey()) > 0) {
			tmp.append("<ACCTKEY>");
			tmp.append(transfer.getToAccountKey());
			if (OfxVersion.isVersion("2")) {
				tmp.append("</ACCTKEY>");
			}
			tmp.append("\r\n");
		}
		if (transfer.getToAccountType() != 4) {
			tmp.append("</BANKACCTTO>\r\n");
		} else {
			tmp.append("</CCACCTTO>\r\n");
		}
		data[2] = tmp.get();

		// format Due Date
		tmp = new OfxBuffer();
		// Only add and modify carry a due date. Other types leave ~4~ empty.
		if (getRequestType() == 1
				|| getRequestType() == 2) {
			if (length(transfer.getDueDate()) == 0) {
				// default empty due date to today's date
				DateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
				Calendar today = Calendar.getInstance();
				formatDate(dueDate, df.format(today
						.getTime()));
				transfer.setDueDate(dueDate.get());
			} else {
				formatDate(dueDate, transfer.getDueDate());
			}
			tmp.set("<DTDUE>");
			tmp.append(dueDate.get());
			if (OfxVersion.isVersion("2")) {
				tmp.append("</DTDUE>");
			}
			tmp.append("\r\n");
		}
		data[4] = tmp.get();

		// whole wraps the request in its message set: BANKMSGSRQV1 when origin and destination
		// bank ids compare equal, INTERXFERMSGSRQV1 otherwise. The closing tag below repeats the
		// same test, so the two match only while the ids are unchanged in between.
		if (whole) {
			if (compareStrings(transfer.getFromBankId(), transfer.getToBankId()) == 0) {
				buffer.append("<BANKMSGSRQV1>\r\n");
			} else {
				buffer.append("<INTERXFERMSGSRQV1>\r\n");
			}
		}
		// add request data to message
		writer.write(buffer, data, data.length, false);

		if (whole) {
			if (compareStrings(transfer.getFromBankId(), transfer.getToBankId()) == 0) {
				buffer.append("</BANKMSGSRQV1>\r\n");
			} else {
				buffer.append("</INTERXFERMSGSRQV1>\r\n");
			}
		}

	}

	/**
	 * Perform the add transfer action.
	 *
	 * @return int 0:no error; !=:parsing error
	 */
	public int send() throws OfxException {
		// The template must be built before validation and sending. A validation failure throws
		// before anything is sent.
		setRequestType(1);
		buildRequest();
		validateFields();
		return sendRequest();
	}

	/**
	 * Perform the modify transfer action.
	 *
	 * @param trId
	 *            server id of the transfer (response from Add or Modify).
	 * @return int 0:no error; !=:parsing error
	 */
	public int modify(String trId) throws OfxException {
		setRequestType(2);
		// The server id fills ~5~ (SRVRTID), so it is set before the template is written.
		transfer.setServerId(trId);
		buildRequest();
		validateFields();
		return sendRequest();
	}

	/**
	 * Perform the cancel transfer action.
	 *
	 * @param trId
	 *            server id of the transfer (response from Add or Modify).
	 * @return int 0:no error; !=:parsing error
	 */
	public int cancel(String trId) throws OfxException {
		setRequestType(3);
		transfer.setServerId(trId);
		buildRequest();
		validateFields();
		return sendRequest();
	}

	/**
	 * Perform the synchronization action.
	 *
	 * @param tok
	 *            the synchronization token to send.
	 * @return String the token after the exchange.
	 */
	public String synchronize(String tok) throws OfxException {
		setRequestType(4);
		// Sent as ~6~. The value returned afterwards is whatever the response stored in the token.
		setToken(tok);
		buildRequest();
		validateFields();
		sendRequest();
		return getToken();
	}

	/**
	 * Parse received response.
	 *
	 * @return int 0:no error; !=:parsing error
	 */
	@Override
	public int parseResponse() throws OfxException {
		// determine the request type from the response
		if (getRequestType() == 0) {
			if (reader.hasElement("BANKMSGSRSV1")) {
				reader.moveTo("BANKMSGSRSV1/");
			} else if (reader.hasElement("INTERXFERMSGSRSV1")) {
				reader.moveTo("INTERXFERMSGSRSV1/");
			}

			if (reader.hasElement("INTRATRNRS/INTRARS/") || reader.hasElement("INTERTRNRS/INTERRS/")) {
				setRequestType(1);
			} else if (reader.hasElement("INTRATRNRS/INTRAMODRS/") || reader.hasElement("INTERTRNRS/INTERMODRS/")) {
				setRequestType(2);
			} else if (reader.hasElement("INTRATRNRS/INTRACANRS/") || reader.hasElement("INTERTRNRS/INTERCANRS/")) {
				setRequestType(3);
			} else if (reader.hasElement("INTRASYNCRS/") || reader.hasElement("INTERSYNCRS/")) {
				setRequestType(4);
			}
			// Steps back out of the message set so the branch below can find and enter it again.
			reader.moveTo("..");
		}

		OfxBuffer tmp = new OfxBuffer();
		// parse transfer response
		if (getRequestType() == 1
				|| getRequestType() == 2
				|| getRequestType() == 3) {
			if (reader.hasElement("BANKMSGSRSV1")) {
				reader.moveTo("BANKMSGSRSV1");
			} else if (reader.hasElement("INTERXFERMSGSRSV1")) {
				reader.moveTo("INTERXFERMSGSRSV1");
			}
			// The reader may already sit on the transaction element rather than its parent, so
			// both positions are handled.
			if (reader.hasElement("INTRATRNRS") || compareStrings(reader.currentTag(), "INTRATRNRS") == 0) {
				if (reader.hasElement("INTRATRNRS")) {
					navigate("INTRATRNRS/");
				} else {
					navigate("/INTRATRNRS");
				}
			} else if (reader.hasElement("INTERTRNRS") || compareStrings(reader.currentTag(), "INTERTRNRS") == 0) {
				if (reader.hasElement("INTERTRNRS")) {
					navigate("INTERTRNRS/");
				} else {
					navigate("/INTERTRNRS");
				}
			}
			// Fills the same transfer object that was sent.
			transfer.parse(reader, this);
		}
		// parse synchronization response
		else if (getRequestType() == 4) {
			OfxBuffer tmpLoss = new OfxBuffer();
			if (reader.hasElement("BANKMSGSRSV1")) {
				reader.moveTo("BANKMSGSRSV1");
			} else if (reader.hasElement("INTERXFERMSGSRSV1")) {
				reader.moveTo("INTERXFERMSGSRSV1");
			}
			if (reader.hasElement("/INTRASYNCRS")) {
				navigate("/INTRASYNCRS");
			}else
				if (reader.hasElement("INTRASYNCRS")) {
				navigate("INTRASYNCRS");
			} else if (reader.hasElement("/INTERSYNCRS")) {
				navigate("/INTERSYNCRS");
			} else if (reader.hasElement("INTERSYNCRS")) {
				navigate("INTERSYNCRS");
			}
			// The server's new token replaces the one sent, and synchronize returns it.
			readTag(token, reader, "TOKEN", true);
			readTag(tmpLoss, reader, "../LOSTSYNC", false);
			lostSync = tmpLoss.sameAs("Y");
			reader.moveTo("../");
			OfxBuffer tmpIndex = new OfxBuffer();
			// A findIndex result of 0 counts as not found. INTERTRNRS is tried only then, and no
			// transfers are read when both give 0.
			int startIndex = findIndex(reader, reader.currentPosition(),
			"INTRATRNRS");
			if (startIndex == 0) {
				startIndex = findIndex(reader, reader.currentPosition(),
				"INTERTRNRS");
			}
			if(startIndex > 0 )
				while (true) {
					tmpIndex.set("[");
					// The next index is the start plus the count already read. For example, start
					// 3 with 2 transfers read looks for "[5]". The loop stops at the first missing
					// index.
					tmpIndex.append(startIndex + transfers.size());
					tmpIndex.append("]");
					if (reader.hasElement(tmpIndex.get())) {
						transfers.add(new TransferInfo());
						TransferInfo s = (TransferInfo) transfers.lastElement();
						reader.moveTo(tmpIndex.get());
						s.parse(reader, this);
						reader.moveTo("..");
					} else {
						break;
					}
				}

			// notify user of transfer's status
			for (int i = 0; i < transfers.size(); i++) {
				TransferInfo s = (TransferInfo) transfers
						.get(i);
				notifyTransfer(s.getStatusText(), s.getMemo(), s.getAmount(),
						s.getDueDate(), s.getStatusDate(), s.getFromAccountId(),
						s.getToAccountId(), s.getServerId());
			}
		}

		return 0;
	}

	/**
	 * Notify the user program of the transfer status.
	 *
	 * @param msg
	 *            error message.
	 * @param code
	 *            status code.
	 * @param memo
	 *            memo message.
	 * @param srvId
	 *            server id.
	 * @see TransferListener
	 */
	@Override
	public void onStatus(String msg, int code, String memo,
			String srvId) {
		if (listener != null) {
			listener.onStatus(msg, code, memo);
		}
	}

	/**
	 * Notify the user program of the error.
	 *
	 * @param code
	 *            error code.
	 * @param msg
	 *            message.
	 * @see TransferListener
	 */
	@Override
	public void onServerError(int code, String msg) {
		if (listener != null) {
			listener.onError(code, msg);
		}
	}

	/**
	 * Notify the user program of a transfer read from a synchronization
	 * response.
	 *
	 * @see TransferListener
	 */
	public void notifyTransfer(String msg, String memo, String amount,
			String due, String today, String frAccount, String toAccount,
			String servID) {
		// Delivered only when the exchange set no error and a listener exists.
		if (error == null && listener != null) {
			listener.onTransfer(msg, memo, amount, due, today, frAccount, toAccount, servID);
		}
	}

	/**
	 * Reads or writes the transfer type properties.
	 *
	 * @param props
	 *            the property request
	 * @return String
	 * @exception OfxException
	 */
	@Override
	protected String getProperty(PropertyRequest props)
			throws OfxException {
		// A get returns the value as a decimal string. A set stores the integer and returns "".
		// Other names go to the base class.
		if (props.isProperty("BatchTransferType")) {
			if (props.isGet()) {
				return "" + batchTransferType;
			} else {
				batchTransferType = props.getIntValue();
			}
		} else if (props.isProperty("TransferType")) {
			if (props.isGet()) {
				return "" + transferType;
			} else {
				transferType = props.getIntValue();
			}
		} else {
			return super.getProperty(props);
		}
		return "";
	}

}
