package TorraRex;

public class OfxTagFilter extends SgmlFilterBase {

	private int state;
	private OfxBuffer registeredTags = new OfxBuffer();
	private OfxBuffer pendingTags = new OfxBuffer();
	private OfxBuffer currentTag = new OfxBuffer();

	public OfxTagFilter(Object stream, Object sink) {
		super(stream,sink);
		registeredTags.set(" ");
	}

	public int registerTag(String tag) throws OfxException {
		int rc = 0;
		OfxBuffer buf = new OfxBuffer();
		buf.set(" ");
		buf.append(tag);
		buf.append(" ");
		String t = buf.get();
		if( registeredTags.indexOf(t)<0)
			registeredTags.append(buf.substring(1));
		return rc;
	}
	
	public String getRegisteredTags() {
		return registeredTags.get();
	}
	
	@Override
	protected void writeChar(char b) throws OfxException {
		switch( state ) {
		case 2:
			if( b == '>' ) {
				// inserts the end tag of the current unregistered element when it is missing
				if( ! pendingTags.matches("/"+currentTag.get()) ) {
					writeString("/");
					writeString(currentTag.get());
					writeString("><");
				}
				writeString(pendingTags.get());
				writeString(">");
				pendingTags.clear();
			} else
				pendingTags.append(b);
			break;
		case 1:
			if( b == '<' )
				state = 2;
			super.writeChar(b);
			break;
		case 0:
			super.writeChar(b);
			break;
		}
	}
	private void writeString(String p) throws OfxException {
		for( int i=0; i<p.length(); i++ )
			super.writeChar(p.charAt(i));
	}
	@Override
	public void reset() {
		state = 0;
		currentTag.clear();
		super.reset();
		super.setEncoding("ISO-8859-1");
	}

	@Override
	public void startTag(String ns, String prefix, String tag, boolean e) {
		if ( state == 0 && ! e) {
		    OfxBuffer buf = new OfxBuffer();
		    buf.set(" ");
		    buf.append(tag);
		    buf.append(" ");
		    if(registeredTags.indexOf(buf.get())==-1) {
		    state = 1;
		    currentTag.set(tag);
		    }
		}
		super.startTag(ns,prefix,tag,e);
	}
	
	@Override
	public void endTag(String ns, String prefix, String tag, boolean e) {
		if ( state == 2 && ! e) {
		    state = 0;
		    currentTag.clear();
		}
		super.endTag(ns,prefix,tag,e);
	}

    public void registerAllTags() throws OfxException {
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("SIGNUPMSGSET");
registerTag("");
registerTag("");
registerTag("CLIENTENROLL");
registerTag("WEBENROLL");
registerTag("OTHERENROLL");
registerTag("");
registerTag("ENROLLTRNRS");
registerTag("");
registerTag("ENROLLRS");
registerTag("ACCTINFOTRNRQ"); 
registerTag("");
registerTag("ACCTINFOTRNRS");
registerTag("ACCTTRNRS");
registerTag("CHGUSERINFOTRNRQ"); 
registerTag("CHGUSERINFOTRNRS");
registerTag("CHGUSERINFORQ");
registerTag("CHGUSERINFORS");
registerTag("CHGUSERINFOSYNCRQ"); 
registerTag("CHGUSERINFOSYNCRS");
registerTag("ACCTINFORQ"); 
registerTag("ACCTINFORS");
registerTag("ACCTINFO");       
registerTag("ACCTRQ");
registerTag("ACCTRS");
registerTag("SVCADD");
registerTag("");
registerTag("");
registerTag("");
registerTag("ACCTSYNCRS");
registerTag("BANKMSGSET"); 
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("BANKMAILTRNRS"); 
registerTag("");
registerTag("BANKMAILRS");
registerTag("");
registerTag("BANKMAILSYNCRS"); 
registerTag("");
registerTag("CHKMAILRS"); 
registerTag("");
registerTag("DEPMAILRS"); 
registerTag("USERS.BANKINFO");
registerTag("ODPACT");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("STMTENDRQ");
registerTag("STMTENDRS");
registerTag("");
registerTag("STMTENDTRNRS"); 
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("STPCHKSYNCRS"); 
registerTag("INTRATRNRQ"); 
registerTag("INTRATRNRS");
registerTag("INTRARQ");
registerTag("INTRARS");
registerTag("INTRAMODRQ");
registerTag("INTRAMODRS");
registerTag("INTRACANRQ");
registerTag("INTRACANRS");
registerTag("INTRASYNCRQ");
registerTag("INTRASYNCRS");
registerTag("RECINTRARQ"); 
registerTag("RECINTRARS"); 
registerTag("RECINTRAMODRQ"); 
registerTag("RECINTRAMODRS"); 
registerTag("RECINTRACANRQ"); 
registerTag("RECINTRACANRS"); 
registerTag("RECINTRASYNCRQ"); 
registerTag("RECINTRASYNCRS"); 
registerTag("RECINTRATRNRQ"); 
registerTag("RECINTRATRNRS"); 
registerTag("INTERRQ");
registerTag("INTERRS");
registerTag("INTERTRNRQ");
registerTag("INTERTRNRS");
registerTag("INTERMODRQ");
registerTag("INTERMODRS");
registerTag("INTERCANRQ");
registerTag("INTERCANRS");
registerTag("INTERSYNCRQ");
registerTag("INTERSYNCRS");
registerTag("RECINTERRQ"); 
registerTag("RECINTERRS"); 
registerTag("RECINTERMODRQ"); 
registerTag("RECINTERMODRS"); 
registerTag("RECINTERCANRQ"); 
registerTag("RECINTERCANRS"); 
registerTag("RECINTERSYNCRQ"); 
registerTag("RECINTERSYNCRS"); 
registerTag("RECINTERTRNRQ"); 
registerTag("RECINTERTRNRS"); 
registerTag("INTERXFERMSGSET"); 
registerTag("INTERXFERMSGSETV1"); 
registerTag("INTERXFERMSGSETV2"); 
registerTag("");
registerTag("");
registerTag("");
registerTag("WIREXFERMSGSET"); 
registerTag("WIREXFERMSGSETV1"); 
registerTag("WIREXFERMSGSETV2"); 
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("WIRETRNRS");
registerTag("WIRERQ");
registerTag("WIRERS");
registerTag("WIRECANRQ");
registerTag("WIRECANRS");
registerTag("WIRESYNCRQ");
registerTag("WIRESYNCRS");
registerTag("WIREBENEFICIARY");
registerTag("WIREDESTBANK");
registerTag("");
registerTag("");
registerTag("IMAGERQ");
registerTag("IMAGEDATA");
registerTag("EXTDNAME");
registerTag("");
registerTag("XFERPRCSTS");
registerTag("BANKACCTINFO");
registerTag("BANKTRANLIST"); 
registerTag("LEDGERBAL");
registerTag("AVAILBAL");
registerTag("CLOSING");
registerTag("DTOPEN");
registerTag("");
registerTag("CHKRANGE");
registerTag("CHKDESC");
registerTag("");
registerTag("XFERINFO"); 
registerTag("EXTBANKDESC"); 
registerTag("CREDITCARDMSGSET"); 
registerTag("CREDITCARDMSGSETV1"); 
registerTag("CREDITCARDMSGSETV2"); 
registerTag("");
registerTag("CREDITCARDMSGSRSV1"); 
registerTag("CREDITCARDMSGSRSV2"); 
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("CCSTMTENDRS");
registerTag("");
registerTag("CCSTMTENDTRNRS"); 
registerTag("CCCLOSING");
registerTag("CCACCTINFO"); 
registerTag("CCACCTFROM"); 
registerTag("CCACCTTO");       
registerTag("");
registerTag("");
registerTag("LOANMSGSET"); 
registerTag("");
registerTag("LOANSTMTRS");
registerTag("LOANSTMTTRN"); 
registerTag("LOANSTMTTRNRS"); 
registerTag("LOANTRANLIST"); 
registerTag("");
registerTag(""); 
registerTag("LOANSTMTENDRQ");
registerTag("LOANSTMTENDRS");
registerTag("");
registerTag("LOANSTMTENDTRNRS"); 
registerTag("");
registerTag("LOANMAILRS");  
registerTag("");
registerTag("LOANMAILTRNRS"); 
registerTag("");
registerTag("LOANMAILSYNCRS"); 
registerTag("");
registerTag("");
registerTag("");
registerTag("AMRTSTMTRS"); 
registerTag("LOANTRNAMT"); 
registerTag("LOANACCTINFO"); 
registerTag("LOANACCTFROM"); 
registerTag("LOANACCTTO");       
registerTag("PRINBAL");      
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("BILLPAYMSGSET"); 
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("PAYEETRNRS");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("PAYEERQ");            
registerTag("PAYEEMODRQ");       
registerTag("PAYEEDELRQ");         
registerTag("");
registerTag("PMTMODRS");           
registerTag("PMTCANCRS");           
registerTag("RECPMTRS");           
registerTag("RECPMTMODRS");         
registerTag("RECPMTCANCRS");       
registerTag("PMTINQRS");           
registerTag("PAYEERS");            
registerTag("PAYEEMODRS");          
registerTag("PAYEEDELRS");         
registerTag("BPACCTINFO"); 
registerTag("PMTINFO");
registerTag("PMTINFO2");          
registerTag("");
registerTag("");
registerTag("");
registerTag("INVOICE");             
registerTag("DISCOUNT");           
registerTag("ADJUSTMENT");           
registerTag("LINEITEM");              
registerTag("EXTDPAYEE");          
registerTag("PAYEE");              
registerTag("");
registerTag("");
registerTag("PAYEESYNCRQ");        
registerTag("");
registerTag("PMTSYNCRS");           
registerTag("RECPMTSYNCRS");        
registerTag("PAYEESYNCRS");        
registerTag("PMTMAILSYNCRS");      
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("INVSTMTRS");
registerTag("");
registerTag("INVSTMTENDTRNRS"); 
registerTag("");
registerTag("INVMAILSYNCRS"); 
registerTag("");
registerTag("INVMAILTRNRS"); 
registerTag("");
registerTag("INVMAILRS");  
registerTag("INVSECLIST"); 
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("SECLISTTRNRQ");
registerTag("SECLISTTRNRS");
registerTag("SECLISTRQ");
registerTag("SECRQ"); 
registerTag("SECID");  
registerTag("SECLIST"); 
registerTag("SECINFO"); 
registerTag("DEBTINFO"); 
registerTag("MFINFO");  
registerTag("MFASSETCLASS");  
registerTag("PORTION");       
registerTag("FIMFASSETCLASS"); 
registerTag("FIPORTION");        
registerTag("OPTINFO");   
registerTag("OTHERINFO");        
registerTag("STOCKINFO"); 
registerTag("INVACCTFROM"); 
registerTag("INVACCTTO");
registerTag("INVACCTINFO");  
registerTag("INCTRAN");   
registerTag("INCPOS"); 
registerTag("INVTRANLIST");  
registerTag("INVBANKTRAN");   
registerTag("INVTRAN");     
registerTag("INVBUY");    
registerTag("INVSELL"); 
registerTag("");   
registerTag("");  
registerTag("BUYOPT");  
registerTag("BUYOTHER"); 
registerTag("BUYSTOCK");    
registerTag("CLOSUREOPT");   
registerTag("INCOME");   
registerTag("INVEXPENSE");   
registerTag("");   
registerTag("");  
registerTag("MARGININTEREST");  
registerTag("REINVEST");  
registerTag("RETOFCAP");     
registerTag("SELLDEBT");   
registerTag("SELLMF");     
registerTag("SELLOPT");     
registerTag("SELLOTHER");   
registerTag("SELLSTOCK");    
registerTag("SPLIT");        
registerTag("TRANSFER");     
registerTag("INVOOLIST");    
registerTag("OO");     
registerTag("");     
registerTag(""); 
registerTag("OOBUYOPT");   
registerTag("OOBUYOTHER"); 
registerTag("OOBUYSTOCK");   
registerTag("OOSELLDEBT");    
registerTag("OOSELLMF");      
registerTag("OOSELLOPT");   
registerTag("OOSELLOTHER"); 
registerTag("OOSELLSTOCK");   
registerTag("");   
registerTag("INVPOSLIST");
registerTag("INVPOS");   
registerTag("POSDEBT");   
registerTag("POSMF");   
registerTag("POSOPT"); 
registerTag("POSOTHER");       
registerTag("POSSTOCK");          
registerTag("INVBAL");          
registerTag("BALLIST");          
registerTag("");
registerTag("");
registerTag("");
registerTag("SECLISTMSGSET");          
registerTag("SECLISTMSGSETV1");          
registerTag("SECLISTMSGSETV2");          
registerTag("AT.FILLIST"); 
registerTag("AT.FILLAGG");    
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("EMAILMSGSET"); 
registerTag("");
registerTag("");
registerTag("");
registerTag("MAILTRNRS"); 
registerTag("");
registerTag("GETMIMETRNRS"); 
registerTag("");
registerTag("MAIL");  
registerTag("");
registerTag("MAILRS"); 
registerTag("");
registerTag("MAILSYNCRS"); 
registerTag("GETMIMERQ"); 
registerTag("GETMIMERS"); 
registerTag("");
registerTag("STATUS");      
registerTag("");
registerTag("BANKACCTFROM");   
registerTag("BANKACCTTO");
registerTag("CURRENCY");      
registerTag("ORIGCURRENCY"); 
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("PROFMSGSET");          
registerTag("");
registerTag("");
registerTag("");
registerTag("PROFTRNRS");        
registerTag("PROFRQ");              
registerTag("PROFRS");              
registerTag("MSGSETLIST");         
registerTag("MSGSETCORE");        
registerTag("SIGNONINFOLIST");    
registerTag("SIGNONINFO");        
registerTag("");
registerTag("");
registerTag("");
registerTag("XFERPROF");            
registerTag("STPCHKPROF");        
registerTag("EMAILPROF");         
registerTag("IMAGEPROF");         
registerTag("");
registerTag("");
registerTag("");
registerTag("");
registerTag("SIGNONMSGSET");       
registerTag("");
registerTag("");
registerTag("PINCHTRNRQ");         
registerTag("CHALLENGETRNRQ");      
registerTag("MFACHALLENGETRNRQ");  
registerTag("PINCHTRNRS");         
registerTag("CHALLENGETRNRS");      
registerTag("MFACHALLENGETRNRS");  
registerTag("");
registerTag("");
registerTag("MFACHALLENGEANSWER"); 
registerTag("SONRS"); 
registerTag("PINCHRQ");       
registerTag("PINCHRS");               
registerTag("CHALLENGERQ");       
registerTag("CHALLENGERS");      
registerTag("MFACHALLENGERQ");     
registerTag("MFACHALLENGERS");     
registerTag("MFACHALLENGE");      
registerTag("AMEX.APRLIST");     
registerTag("");       
registerTag("");       
registerTag("");       
registerTag("");       
    }
}
