// Stand-in for a financial institution's OFX server, for running and testing the OFX clients on this machine.
// It listens on loopback only, checks the sign-on against its data file, and answers each request from its data
// and its state (kept in memory), in the OFX version of the request: OFX 1.x as SGML, OFX 2.x as XML.
// Run without a build: java stubs/OfxFiServer.java <port> [datafile]   (datafile defaults to stubs/fi-data.txt)
// Message sets: sign-on; bill pay (payments and payees, with sync tokens); transfers (intra, inter, credit card);
// account information; bank, credit-card, loan and investment statements and closing statements, with the
// securities that they name, filtered by account and by the request's date range.

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OfxFiServer {

	// ---- data and state ----
	final Map<String, String> users = new HashMap<>();
	final Map<String, String> accounts = new HashMap<>(); // "bankid/acctid" -> type
	final Map<String, String[]> standardPayees = new HashMap<>();
	final Map<String, Item> payments = new LinkedHashMap<>();
	final Map<String, Item> payees = new LinkedHashMap<>();
	final Map<String, Item> transfers = new LinkedHashMap<>();
	final Map<String, List<String[]>> records = new HashMap<>(); // statement data by kind: trn, bal, closing, ...
	boolean securities; // whether the answer being written lists securities
	int token; // the FI's sync token: raised on every change
	int ids;

	/** A payment, payee or transfer: its server id, status, last change, and the aggregate it was given. */
	static class Item {
		String id, trnUid, status, kind, from;
		Node info;
		int token;
	}

	public static void main(String[] args) throws Exception {
		OfxFiServer fi = new OfxFiServer(args.length > 1 ? args[1] : "stubs/fi-data.txt");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", ex -> {
			byte[] in = ex.getRequestBody().readAllBytes();
			String head = new String(in, 0, Math.min(in.length, 300), StandardCharsets.ISO_8859_1);
			Charset cs = head.contains("UTF-8") ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
			byte[] out;
			int code = 200;
			try {
				synchronized (fi) {
					out = fi.answer(new String(in, cs)).getBytes(cs);
				}
			} catch (RuntimeException e) {
				code = 400;
				out = ("Bad OFX request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", "application/x-ofx");
			ex.sendResponseHeaders(code, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		System.out.println("OFX FI stand-in listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	OfxFiServer(String dataFile) throws Exception {
		for (String line : Files.readAllLines(Paths.get(dataFile))) {
			String[] w = line.trim().split("\\s+", 2);
			if (w[0].equals("user")) {
				String[] u = w[1].split("\\s+");
				users.put(u[0], u[1]);
			} else if (w[0].equals("account")) {
				String[] a = w[1].split("\\s+");
				accounts.put(a[1] + "/" + a[2], a[0]);
			} else if (w[0].equals("payee")) {
				String[] p = w[1].split("\\|");
				standardPayees.put(p[0], p);
			} else if (w.length > 1 && !w[0].startsWith("#")) {
				records.computeIfAbsent(w[0], k -> new ArrayList<>()).add(w[1].split("\\s+", LAST.getOrDefault(w[0], 99)));
			}
		}
	}

	// ---- request and response ----
	String answer(String request) {
		Matcher v = Pattern.compile("VERSION[:=]\"?(\\d+)").matcher(request);
		String version = v.find() ? v.group(1) : "102";
		Out out = new Out(!version.startsWith("1"));
		if (out.v2) {
			try { // OFX 2.x is XML: a malformed request is refused
				javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new org.xml.sax.InputSource(new java.io.StringReader(request)));
			} catch (Exception e) {
				throw new IllegalArgumentException("malformed XML: " + e.getMessage());
			}
		}
		Node ofx = Node.parse(request).child("OFX");
		if (ofx == null) {
			throw new IllegalArgumentException("no OFX element");
		}
		Node sonrq = ofx.path("SIGNONMSGSRQV1/SONRQ");
		boolean ok = sonrq != null && users.containsKey(sonrq.value("USERID"))
				&& users.get(sonrq.value("USERID")).equals(sonrq.value("USERPASS"));
		out.open("SIGNONMSGSRSV1").open("SONRS");
		status(out, ok ? 0 : 15500, ok ? null : "Invalid user ID or password");
		out.leaf("DTSERVER", now()).leaf("LANGUAGE", "ENG").close("SONRS").close("SIGNONMSGSRSV1");
		securities = false;
		for (Node set : ok ? ofx.children : List.<Node>of()) {
			String rs = set.name.replace("MSGSRQ", "MSGSRS");
			if (set.name.equals("SIGNONMSGSRQV1") || rs.equals(set.name)) {
				continue;
			}
			out.open(rs);
			for (Node rq : set.children) {
				if (set.name.equals("BILLPAYMSGSRQV1")) {
					billPay(rq, out);
				} else if (!statement(rq, out)) {
					transfer(rq, out);
				}
			}
			out.close(rs);
		}
		if (securities) {
			out.open("SECLISTMSGSRSV1").open("SECLIST");
			for (String[] c : records.getOrDefault("sec", List.of())) {
				// The stub writes every security on file as STOCKINFO with a CUSIP id, whichever
				// securities the statement named. OFX also defines MFINFO, DEBTINFO, OPTINFO and
				// OTHERINFO, and lists in SECLIST the securities that the statements refer to.
				out.open("STOCKINFO").open("SECINFO").open("SECID").leaf("UNIQUEID", c[0]).leaf("UNIQUEIDTYPE", "CUSIP").close("SECID")
						.leaf("SECNAME", c[5]).leaf("TICKER", c[1]).leaf("UNITPRICE", c[2]).close("SECINFO").leaf("YIELD", c[3])
						.leaf("ASSETCLASS", c[4]).close("STOCKINFO");
			}
			out.close("SECLIST").close("SECLISTMSGSRSV1");
		}
		String header = out.v2
				? "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\r\n<?OFX OFXHEADER=\"200\" VERSION=\"" + version
						+ "\" SECURITY=\"NONE\" OLDFILEUID=\"NONE\" NEWFILEUID=\"NONE\"?>\r\n"
				: "OFXHEADER:100\r\nDATA:OFXSGML\r\nVERSION:" + version
						+ "\r\nSECURITY:NONE\r\nENCODING:USASCII\r\nCHARSET:1252\r\nCOMPRESSION:NONE\r\nOLDFILEUID:NONE\r\nNEWFILEUID:NONE\r\n\r\n";
		return header + "<OFX>\r\n" + out.text + "</OFX>\r\n";
	}

	static void status(Out out, int code, String message) {
		// The stub uses only INFO and ERROR, by code 0 or not, while OFX also defines a WARN
		// severity.
		out.open("STATUS").leaf("CODE", "" + code).leaf("SEVERITY", code == 0 ? "INFO" : "ERROR");
		if (message != null) {
			out.leaf("MESSAGE", message);
		}
		out.close("STATUS");
	}

	/** Thrown to answer a transaction with an error STATUS. */
	static class Refusal extends RuntimeException {
		final int code;
		Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** Answers a transaction request (…TRNRQ) with its …TRNRS, or an error STATUS in it. */
	void transaction(Node trnrq, Out out, java.util.function.Consumer<Out> body) {
		String trnrs = trnrq.name.replace("TRNRQ", "TRNRS");
		Out inner = new Out(out.v2);
		int code = 0;
		String message = null;
		try {
			body.accept(inner);
		} catch (Refusal r) {
			code = r.code;
			message = r.getMessage();
		}
		out.open(trnrs).leaf("TRNUID", trnrq.value("TRNUID"));
		status(out, code, message);
		if (code == 0) {
			out.text.append(inner.text);
		}
		out.close(trnrs);
	}

	String account(Node acct) {
		if (acct == null) {
			throw new Refusal(2003, "Account not found");
		}
		String key = (acct.name.startsWith("CC") ? "-" : acct.value("BANKID")) + "/" + acct.value("ACCTID");
		if (!accounts.containsKey(key)) {
			throw new Refusal(2003, "Account not found: " + acct.value("ACCTID"));
		}
		return key;
	}

	Item item(Map<String, Item> items, String id, String what) {
		Item it = items.get(id);
		if (it == null || it.status.equals("CANCELED") || it.status.equals("DELETED")) {
			throw new Refusal(10515, what + " not found: " + id);
		}
		return it;
	}

	Item change(Map<String, Item> items, Item it, String kind, String status) {
		it.kind = kind;
		it.status = status;
		it.token = ++token;
		items.put(it.id, it);
		return it;
	}

	// ---- bill pay message set ----
	void billPay(Node rq, Out out) {
		if (rq.name.equals("PMTSYNCRQ")) {
			String from = account(rq.child("BANKACCTFROM"));
			sync(rq, out, "PMTSYNCRS", payments, from, it -> {
				out.open("PMTTRNRS").leaf("TRNUID", it.trnUid);
				status(out, 0, null);
				payment(out, it);
				out.close("PMTTRNRS");
			});
		} else if (rq.name.equals("PAYEESYNCRQ")) {
			sync(rq, out, "PAYEESYNCRS", payees, null, it -> {
				out.open("PAYEETRNRS").leaf("TRNUID", it.trnUid);
				status(out, 0, null);
				payee(out, it);
				out.close("PAYEETRNRS");
			});
		} else if (rq.name.equals("PMTTRNRQ") || rq.name.equals("PMTINQTRNRQ")) {
			transaction(rq, out, o -> {
				Node r = rq.children.get(rq.children.size() - 1);
				Item it;
				if (r.name.equals("PMTRQ")) {
					it = new Item();
					it.id = "P" + (++ids);
					it.from = account(r.path("PMTINFO/BANKACCTFROM"));
					payeeOf(r.child("PMTINFO"));
					it.info = r.child("PMTINFO");
					it.trnUid = rq.value("TRNUID");
					change(payments, it, "PMTRS", "WILLPROCESSON");
				} else if (r.name.equals("PMTMODRQ")) {
					it = item(payments, r.value("SRVRTID"), "Payment");
					account(r.path("PMTINFO/BANKACCTFROM"));
					payeeOf(r.child("PMTINFO"));
					it.info = r.child("PMTINFO");
					change(payments, it, "PMTMODRS", "WILLPROCESSON");
				} else if (r.name.equals("PMTCANCRQ")) {
					it = change(payments, item(payments, r.value("SRVRTID"), "Payment"), "PMTCANCRS", "CANCELED");
				} else {
					it = payments.get(r.value("SRVRTID"));
					if (it == null) {
						throw new Refusal(10515, "Payment not found: " + r.value("SRVRTID"));
					}
					o.open("PMTINQRS").leaf("SRVRTID", it.id);
					processing(o, it);
					o.close("PMTINQRS");
					return;
				}
				payment(o, it);
			});
		} else if (rq.name.equals("PAYEETRNRQ")) {
			transaction(rq, out, o -> {
				Node r = rq.children.get(rq.children.size() - 1);
				Item it;
				if (r.name.equals("PAYEERQ")) {
					it = new Item();
					it.id = "L" + (++ids);
					it.trnUid = rq.value("TRNUID");
					it.info = payeeOf(r);
					change(payees, it, "PAYEERS", "ACTIVE");
				} else if (r.name.equals("PAYEEMODRQ")) {
					it = item(payees, r.value("PAYEELSTID"), "Payee");
					it.info = payeeOf(r);
					change(payees, it, "PAYEEMODRS", "ACTIVE");
				} else {
					it = change(payees, item(payees, r.value("PAYEELSTID"), "Payee"), "PAYEEDELRS", "DELETED");
				}
				payee(o, it);
			});
		} else {
			throw new IllegalArgumentException("unsupported request " + rq.name);
		}
	}

	/** The payee of a request: an FI payee id or a PAYEE aggregate; a PAYEELSTID must be on the FI's list. */
	Node payeeOf(Node r) {
		String id = r.value("PAYEEID");
		if (id != null && !standardPayees.containsKey(id)) {
			throw new Refusal(10515, "Payee not found: " + id);
		}
		if (id == null && r.child("PAYEE") == null) {
			throw new Refusal(10515, "No payee given");
		}
		if (r.name.equals("PMTINFO") && r.value("PAYEELSTID") != null) {
			item(payees, r.value("PAYEELSTID"), "Payee");
		}
		return r;
	}

	void payment(Out o, Item it) {
		o.open(it.kind).leaf("SRVRTID", it.id);
		if (!it.kind.equals("PMTCANCRS")) {
			if (it.kind.equals("PMTRS")) {
				if (it.info.value("PAYEELSTID") != null) {
					o.leaf("PAYEELSTID", it.info.value("PAYEELSTID"));
				}
				// CURDEF is always USD in the stub, where an OFX server gives the default currency
				// of the account or FI.
				o.leaf("CURDEF", "USD");
			}
			o.write(it.info);
			extended(o, it.info.value("PAYEEID"));
			processing(o, it);
		}
		o.close(it.kind);
	}

	void processing(Out o, Item it) {
		o.open("PMTPRCSTS").leaf("PMTPRCCODE", it.status).leaf("DTPMTPRC", it.info.value("DTDUE")).close("PMTPRCSTS");
	}

	void payee(Out o, Item it) {
		o.open(it.kind).leaf("PAYEELSTID", it.id);
		if (!it.kind.equals("PAYEEDELRS")) {
			Node r = it.info;
			String[] std = standardPayees.get(r.value("PAYEEID"));
			if (r.child("PAYEE") != null) {
				o.write(r.child("PAYEE"));
			} else {
				o.open("PAYEE").leaf("NAME", std[1]).leaf("ADDR1", std[2]).leaf("CITY", std[3]).leaf("STATE", std[4])
						.leaf("POSTALCODE", std[5]).leaf("PHONE", std[6]).close("PAYEE");
			}
			if (r.child("BANKACCTTO") != null) {
				o.write(r.child("BANKACCTTO"));
			}
			if (r.value("PAYACCT") != null) {
				o.leaf("PAYACCT", r.value("PAYACCT"));
			}
			extended(o, r.value("PAYEEID"));
		}
		o.close(it.kind);
	}

	void extended(Out o, String payeeId) {
		String[] std = payeeId == null ? null : standardPayees.get(payeeId);
		if (std != null) {
			o.open("EXTDPAYEE").leaf("PAYEEID", std[0]).leaf("IDSCOPE", "GLOBAL").leaf("NAME", std[1])
					.leaf("DAYSTOPAY", std[7]).close("EXTDPAYEE");
		}
	}

	/** A …SYNCRS: the FI's token, LOSTSYNC, the account, and every item of the account changed after the client's token. */
	void sync(Node rq, Out out, String rs, Map<String, Item> items, String from, java.util.function.Consumer<Item> each) {
		String kind = rs.replace("SYNCRS", "");
		String t = rq.value("TOKEN");
		// The stub reads tokens as plain counters, so a client token that is not all digits counts
		// as 0. OFX leaves the form of a sync token to the server.
		int client = t == null || !t.matches("\\d+") ? 0 : Integer.parseInt(t);
		boolean lost = t != null && client > token;
		out.open(rs).leaf("TOKEN", "" + token).leaf("LOSTSYNC", lost ? "Y" : "N");
		for (Node c : rq.children) {
			if (c.name.endsWith("ACCTFROM")) {
				out.write(c);
			}
		}
		for (Item it : items.values()) {
			if ((lost || it.token > client) && (from == null || from.equals(it.from)) && it.kind.startsWith(kind)) {
				each.accept(it);
			}
		}
		out.close(rs);
	}

	// ---- transfer message sets (BANKMSGSRQV1, INTERXFERMSGSRQV1) ----
	void transfer(Node rq, Out out) {
		String kind = rq.name.startsWith("INTER") ? "INTER" : "INTRA";
		if (rq.name.endsWith("SYNCRQ")) {
			Node acct = rq.child("BANKACCTFROM") != null ? rq.child("BANKACCTFROM") : rq.child("CCACCTFROM");
			String from = account(acct);
			sync(rq, out, kind + "SYNCRS", transfers, from, it -> {
				out.open(kind + "TRNRS").leaf("TRNUID", it.trnUid);
				status(out, 0, null);
				transferRs(out, it);
				out.close(kind + "TRNRS");
			});
			return;
		}
		if (!rq.name.endsWith("TRNRQ")) {
			throw new IllegalArgumentException("unsupported request " + rq.name);
		}
		transaction(rq, out, o -> {
			Node r = rq.children.get(rq.children.size() - 1);
			Item it;
			if (r.name.endsWith("MODRQ") || r.name.endsWith("CANRQ")) {
				it = item(transfers, r.value("SRVRTID"), "Transfer");
			} else {
				it = new Item();
				it.id = "T" + (++ids);
				it.trnUid = rq.value("TRNUID");
			}
			if (r.name.endsWith("CANRQ")) {
				change(transfers, it, kind + "CANRS", "CANCELED");
			} else {
				Node x = r.child("XFERINFO");
				if (x == null || x.value("TRNAMT") == null) {
					throw new Refusal(2000, "XFERINFO with TRNAMT required");
				}
				it.from = account(x.child("BANKACCTFROM") != null ? x.child("BANKACCTFROM") : x.child("CCACCTFROM"));
				if (kind.equals("INTRA")) {
					account(x.child("BANKACCTTO") != null ? x.child("BANKACCTTO") : x.child("CCACCTTO"));
				}
				it.info = x;
				change(transfers, it, kind + (r.name.endsWith("MODRQ") ? "MODRS" : "RS"), "WILLPROCESSON");
			}
			transferRs(o, it);
		});
	}

	void transferRs(Out o, Item it) {
		o.open(it.kind);
		if (!it.kind.endsWith("CANRS")) {
			o.leaf("CURDEF", "USD");
		}
		o.leaf("SRVRTID", it.id);
		if (!it.kind.endsWith("CANRS")) {
			o.write(it.info);
			String due = it.info.value("DTDUE");
			o.open("XFERPRCSTS").leaf("XFERPRCCODE", it.status).leaf("DTXFERPRC", due == null ? now() : due).close("XFERPRCSTS");
		}
		o.close(it.kind);
	}

	// ---- account information and statements (SIGNUPMSGSRQV1, BANK, CREDITCARD, LOAN, INVSTMT message sets) ----
	/** The number of fields of each data line whose last field may hold blanks. */
	static final Map<String, Integer> LAST = Map.of("trn", 8, "loantrn", 10, "invbal", 5, "sec", 6);
	static final Set<String> LOAN_TYPES = Set.of("AUTO", "CONSUMER", "MORTGAGE", "COMMERCIAL", "STUDENT", "MILITARY", "SMB",
			"CONSTR", "HOMEEQUITY");

	/** Answers an account information or statement request; false for a request of another kind. */
	boolean statement(Node rq, Out out) {
		switch (rq.name) {
		case "ACCTINFOTRNRQ":
			transaction(rq, out, o -> accountInfo(o));
			return true;
		case "STMTTRNRQ":
		case "CCSTMTTRNRQ":
		case "LOANSTMTTRNRQ":
			transaction(rq, out, o -> statementRs(rq, o));
			return true;
		case "STMTENDTRNRQ":
		case "CCSTMTENDTRNRQ":
		case "LOANSTMTENDTRNRQ":
			transaction(rq, out, o -> closingRs(rq, o));
			return true;
		case "INVSTMTTRNRQ":
			transaction(rq, out, o -> investmentRs(rq, o));
			securities = true;
			return true;
		default:
			return false;
		}
	}

	void accountInfo(Out o) {
		o.open("ACCTINFORS").leaf("DTACCTUP", now());
		accounts.forEach((key, type) -> {
			String[] k = key.split("/", 2);
			o.open("ACCTINFO").leaf("DESC", type + " " + k[1]);
			if (type.equals("CREDITCARD")) {
				o.open("CCACCTINFO").open("CCACCTFROM").leaf("ACCTID", k[1]).close("CCACCTFROM");
				o.leaf("SUPTXDL", "Y").leaf("XFERSRC", "Y").leaf("XFERDEST", "Y").leaf("SVCSTATUS", "ACTIVE").close("CCACCTINFO");
			} else if (type.equals("INVESTMENT")) {
				o.open("INVACCTINFO").open("INVACCTFROM").leaf("BROKERID", k[0]).leaf("ACCTID", k[1]).close("INVACCTFROM");
				o.leaf("USPRODUCTTYPE", "NORMAL").leaf("CHECKING", "N").leaf("SVCSTATUS", "ACTIVE").leaf("INVACCTTYPE", "INDIVIDUAL")
						.close("INVACCTINFO");
			} else if (LOAN_TYPES.contains(type)) {
				o.open("LOANACCTINFO").open("LOANACCTFROM").leaf("LOANACCTID", k[1]).leaf("LOANACCTTYPE", type).close("LOANACCTFROM");
				o.leaf("SUPTXDL", "Y").leaf("SVCSTATUS", "ACTIVE").close("LOANACCTINFO");
			} else {
				o.open("BANKACCTINFO").open("BANKACCTFROM").leaf("BANKID", k[0]).leaf("ACCTID", k[1]).leaf("ACCTTYPE", type)
						.close("BANKACCTFROM");
				o.leaf("SUPTXDL", "Y").leaf("XFERSRC", "Y").leaf("XFERDEST", "Y").leaf("SVCSTATUS", "ACTIVE").close("BANKACCTINFO");
			}
			o.close("ACCTINFO");
		});
		o.close("ACCTINFORS");
	}

	/** The account of a statement request ("bankid/acctid", "-/acctid" for cards and loans), which must be on file. */
	String statementAccount(Node r) {
		Node a = r.child("INVACCTFROM");
		if (a != null) {
			return checked(a.value("BROKERID") + "/" + a.value("ACCTID"));
		}
		a = r.child("LOANACCTFROM");
		return a != null ? checked("-/" + a.value("LOANACCTID")) : account(r.child(r.child("CCACCTFROM") != null ? "CCACCTFROM" : "BANKACCTFROM"));
	}

	String checked(String key) {
		if (!accounts.containsKey(key)) {
			throw new Refusal(2003, "Account not found: " + key.substring(key.indexOf('/') + 1));
		}
		return key;
	}

	/** The data lines of the kind for the account, dated (field at) within the request's range, if it has one. */
	List<String[]> lines(String kind, String key, Node range, int date) {
		String start = range == null ? null : range.value("DTSTART");
		String end = range == null ? null : range.value("DTEND");
		List<String[]> found = new ArrayList<>();
		for (String[] c : records.getOrDefault(kind, List.of())) {
			String d = date < 0 ? "" : c[date];
			if ((c[0] + "/" + c[1]).equals(key) && (start == null || d.compareTo(start.substring(0, 8)) >= 0)
					&& (end == null || d.compareTo(end.substring(0, 8)) <= 0)) {
				found.add(c);
			}
		}
		return found;
	}

	void statementRs(Node rq, Out o) {
		Node r = rq.children.get(rq.children.size() - 1);
		String key = statementAccount(r);
		String rs = r.name.replace("RQ", "RS");
		boolean loan = rs.startsWith("LOAN");
		Node range = r.child("INCTRAN");
		o.open(rs).leaf("CURDEF", "USD");
		for (Node c : r.children) {
			if (c.name.endsWith("ACCTFROM")) {
				o.write(c);
			}
		}
		o.open(loan ? "LOANTRANLIST" : "BANKTRANLIST").leaf("DTSTART", range == null ? "19700101" : range.value("DTSTART"))
				.leaf("DTEND", range == null ? now() : range.value("DTEND"));
		for (String[] c : lines(loan ? "loantrn" : "trn", key, range, 2)) {
			if (loan) {
				o.open("LOANSTMTTRN").leaf("LOANTRNTYPE", c[3]).leaf("DTPOSTED", c[2]).leaf("TRNAMT", c[4]).leaf("FITID", c[8])
						.open("LOANTRNAMT").leaf("PRINAMT", c[5]).leaf("INTAMT", c[6]).leaf("ESCRWTOTALAMT", c[7]).close("LOANTRNAMT")
						.leaf("NAME", c[9]).close("LOANSTMTTRN");
			} else {
				o.open("STMTTRN").leaf("TRNTYPE", c[3]).leaf("DTPOSTED", c[2]).leaf("TRNAMT", c[4]).leaf("FITID", c[5])
						.leaf("NAME", c[6]).leaf("MEMO", c[7]).close("STMTTRN");
			}
		}
		o.close(loan ? "LOANTRANLIST" : "BANKTRANLIST");
		for (String[] c : lines("bal", key, null, -1)) {
			o.open(loan ? "PRINBAL" : "LEDGERBAL").leaf("BALAMT", c[2]).leaf("DTASOF", now()).close(loan ? "PRINBAL" : "LEDGERBAL");
			o.open("AVAILBAL").leaf("BALAMT", c[3]).leaf("DTASOF", now()).close("AVAILBAL");
			if (loan) {
				o.leaf("TOTPRINLTD", c[4]).leaf("TOTPRINYTD", c[5]);
			}
		}
		o.close(rs);
	}

	void closingRs(Node rq, Out o) {
		Node r = rq.children.get(rq.children.size() - 1);
		String key = statementAccount(r);
		String rs = r.name.replace("RQ", "RS");
		String kind = rs.startsWith("CC") ? "CC" : rs.startsWith("LOAN") ? "LOAN" : "";
		o.open(rs).leaf("CURDEF", "USD");
		for (Node c : r.children) {
			if (c.name.endsWith("ACCTFROM")) {
				o.write(c);
			}
		}
		for (String[] c : lines("closing", key, r, 4)) {
			o.open(kind + "CLOSING").leaf("FITID", c[2]).leaf("DTOPEN", c[3]).leaf("DTCLOSE", c[4]).leaf("BALOPEN", c[5]);
			if (!kind.equals("LOAN")) {
				o.leaf("BALCLOSE", c[6]);
			}
			if (kind.isEmpty()) {
				o.leaf("DEPANDCREDIT", c[7]).leaf("CHKANDDEBIT", c[8]).leaf("TOTALFEES", c[9]).leaf("TOTALINT", c[10]);
			} else {
				o.leaf("DTPMTDUE", c[11]).leaf("MINPMTDUE", c[12]);
			}
			if (kind.equals("CC")) {
				o.leaf("FINCHG", c[9]).leaf("PAYANDCREDIT", c[7]).leaf("PURANDADV", c[8]).leaf("CREDITLIMIT", c[13]);
			} else if (kind.equals("LOAN")) {
				o.leaf("INTRATE", c[14]).leaf("INTRATETYPE", "FIXED").leaf("TOTALINT", c[10]);
			}
			o.leaf("DTPOSTSTART", c[3]).leaf("DTPOSTEND", c[4]).close(kind + "CLOSING");
		}
		o.close(rs);
	}

	void investmentRs(Node rq, Out o) {
		Node r = rq.child("INVSTMTRQ");
		String key = statementAccount(r);
		o.open("INVSTMTRS").leaf("DTASOF", now()).leaf("CURDEF", "USD").write(r.child("INVACCTFROM"));
		Node range = r.child("INCTRAN");
		if (range != null && "Y".equals(range.value("INCLUDE"))) {
			o.open("INVTRANLIST").leaf("DTSTART", range.value("DTSTART") == null ? "19700101" : range.value("DTSTART"))
					.leaf("DTEND", range.value("DTEND") == null ? now() : range.value("DTEND"));
			for (String[] c : lines("invtrn", key, range, 2)) {
				// The stub writes only buy and sell aggregates: any type not starting with BUY
				// becomes INVSELL. OFX also has income, reinvestment, transfer and other
				// investment transaction types.
				String sub = c[3].startsWith("BUY") ? "INVBUY" : "INVSELL";
				o.open(c[3]).open(sub).open("INVTRAN").leaf("FITID", c[8]).leaf("DTTRADE", c[2]).close("INVTRAN");
				o.open("SECID").leaf("UNIQUEID", c[4]).leaf("UNIQUEIDTYPE", "CUSIP").close("SECID").leaf("UNITS", c[5])
						.leaf("UNITPRICE", c[6]).leaf("TOTAL", c[7]).leaf("SUBACCTSEC", "CASH").leaf("SUBACCTFUND", "CASH").close(sub)
						.leaf(sub.equals("INVBUY") ? "BUYTYPE" : "SELLTYPE", sub.equals("INVBUY") ? "BUY" : "SELL").close(c[3]);
			}
			o.close("INVTRANLIST");
		}
		if ("Y".equals(r.value("INCPOS/INCLUDE"))) {
			o.open("INVPOSLIST");
			for (String[] c : lines("pos", key, null, -1)) {
				// The stub writes every position as POSSTOCK held in CASH. OFX also has POSDEBT,
				// POSMF, POSOPT and POSOTHER.
				o.open("POSSTOCK").open("INVPOS").open("SECID").leaf("UNIQUEID", c[2]).leaf("UNIQUEIDTYPE", "CUSIP").close("SECID")
						.leaf("HELDINACCT", "CASH").leaf("POSTYPE", c[5]).leaf("UNITS", c[3]).leaf("UNITPRICE", c[4])
						.leaf("MKTVAL", String.format(Locale.ROOT, "%.2f", Double.parseDouble(c[3]) * Double.parseDouble(c[4])))
						.leaf("DTPRICEASOF", c[6]).close("INVPOS").close("POSSTOCK");
			}
			o.close("INVPOSLIST");
		}
		if ("Y".equals(r.value("INCBAL"))) {
			o.open("INVBAL").open("BALLIST");
			for (String[] c : lines("invbal", key, null, -1)) {
				// The stub gives BALTYPE DOLLAR for every balance, while OFX also allows PERCENT
				// and NUMBER.
				o.open("BAL").leaf("NAME", c[2]).leaf("DESC", c.length > 4 ? c[4] : c[2]).leaf("BALTYPE", "DOLLAR").leaf("VALUE", c[3])
						.close("BAL");
			}
			o.close("BALLIST").close("INVBAL");
		}
		if ("Y".equals(r.value("INCOO"))) {
			o.open("INVOOLIST");
			for (String[] c : lines("oo", key, null, -1)) {
				boolean buy = c[4].startsWith("OOBUY");
				o.open(c[4]).open("OO").leaf("FITID", c[2]).open("SECID").leaf("UNIQUEID", c[5]).leaf("UNIQUEIDTYPE", "CUSIP")
						.close("SECID").leaf("DTPLACED", c[3]).leaf("UNITS", c[6]).leaf("SUBACCT", "CASH").leaf("DURATION", c[8])
						.leaf("RESTRICTION", "NONE").leaf("LIMITPRICE", c[7]).close("OO").leaf(buy ? "BUYTYPE" : "SELLTYPE", buy ? "BUY" : "SELL")
						.close(c[4]);
			}
			o.close("INVOOLIST");
		}
		o.close("INVSTMTRS");
	}

	static String now() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	// ---- OFX text: a tree read from SGML or XML, and a writer in either form ----
	static class Node {
		final String name;
		final List<Node> children = new ArrayList<>();
		final StringBuilder text = new StringBuilder();

		Node(String name) {
			this.name = name;
		}

		/** Reads SGML or XML: a tag whose end tag appears in the document is an aggregate; others are leaves. */
		static Node parse(String doc) {
			Set<String> closed = new HashSet<>();
			Matcher m = Pattern.compile("</([^\\s>]+)\\s*>").matcher(doc);
			while (m.find()) {
				closed.add(m.group(1));
			}
			Node root = new Node("");
			Deque<Node> open = new ArrayDeque<>(List.of(root));
			Node last = null;
			Matcher t = Pattern.compile("<([^>]*)>|([^<]+)").matcher(doc.substring(Math.max(doc.indexOf('<'), 0)));
			while (t.find()) {
				String tag = t.group(1);
				if (tag == null) {
					if (last != null) {
						last.text.append(t.group(2));
					}
				} else if (tag.startsWith("?") || tag.startsWith("!")) {
					continue;
				} else if (tag.startsWith("/")) {
					String name = tag.substring(1).trim();
					while (open.size() > 1) {
						if (open.pop().name.equals(name)) {
							break;
						}
					}
					last = null;
				} else {
					Node n = new Node(tag.trim().split("\\s+")[0]);
					open.peek().children.add(n);
					if (closed.contains(n.name)) {
						open.push(n);
					}
					last = n;
				}
			}
			return root;
		}

		Node child(String name) {
			for (Node c : children) {
				if (c.name.equals(name)) {
					return c;
				}
			}
			return null;
		}

		Node path(String path) {
			Node n = this;
			for (String step : path.split("/")) {
				n = n == null ? null : n.child(step);
			}
			return n;
		}

		/** The text of the leaf at the path, or null. */
		String value(String path) {
			Node n = path(path);
			return n == null ? null : n.text.toString().trim().replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
		}
	}

	static class Out {
		final boolean v2;
		final StringBuilder text = new StringBuilder();

		Out(boolean v2) {
			this.v2 = v2;
		}

		Out open(String tag) {
			text.append('<').append(tag).append(">\r\n");
			return this;
		}

		Out close(String tag) {
			text.append("</").append(tag).append(">\r\n");
			return this;
		}

		Out leaf(String tag, String value) {
			text.append('<').append(tag).append('>')
					.append(value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
			text.append(v2 ? "</" + tag + ">\r\n" : "\r\n");
			return this;
		}

		/** Writes a node read from a request, in this writer's form. */
		void write(Node n) {
			if (n.children.isEmpty()) {
				leaf(n.name, n.text.toString().trim().replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
				return;
			}
			open(n.name);
			for (Node c : n.children) {
				write(c);
			}
			close(n.name);
		}
	}
}
