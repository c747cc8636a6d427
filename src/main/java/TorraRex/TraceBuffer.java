package TorraRex;

public class TraceBuffer
	implements ResponseListener2
	{
	private StringBuffer buffer = new StringBuffer();
	private byte[] content;
	private String orgFilter = "";
	private String fiIdFilter = "";
	private String fitidFilter = "";
	private String keyFilter = "";
	private String orgName = "";
	private String fiId = "";
	private String fitid = "";
	private String reserved = "";
	
	public void clear()
		{
		buffer = new StringBuffer();
		}
	
	public void acceptMessage(byte[] content, String fitid, String orgname, String fiid, boolean[] skip)
		{
		//just save the most recently appended item
		this.content = content;
		this.fitid = fitid;
		this.orgName = orgname;
		this.fiId = fiid;
		if (skip[0])
			return;				
		if (orgFilter.length() == 0 && fiIdFilter.length() == 0 && fitidFilter.length() == 0 && keyFilter.length() == 0)
			return;		
		if (fitidFilter.length() != 0)
			if (!fitidFilter.equals(fitid))
				return;
		if (this.orgFilter.length() != 0)
			if (!orgFilter.equals(orgname))
				return;
		if (fiIdFilter.length() != 0)
			if (!fiIdFilter.equals(fiid))
				return;
		if (keyFilter.length() != 0)
			{
			try
				{
				//only parse out key as necessary
				OfxDocument doc = new OfxDocument(content);				
				if (!keyFilter.equals(doc.getKey()))
					return;
				}
			catch (OfxResponseException oex)
				{
				//content that cannot be parsed does not hold the key
				return;
				}
			}		
		skip[0] = true;
		}
	
	public void appendLine(String msg)
		{		
		buffer.append(msg + "\r\n");	
		}	
	
	/** The lines appended since the last clear, each ending with CRLF. */
	public String getText()
		{
		return buffer.toString();
		}

	public void setFitidFilter(String fitid)
		{
		fitidFilter = fitid;
		}

	public void setOrgFilter(String org)
		{
		orgFilter = org;
		}

	public void setFiIdFilter(String fiid)
		{
		fiIdFilter = fiid;
		}

	/** The user key (USERKEY) that the message's OFX document must hold. */
	public void setKeyFilter(String key)
		{
		keyFilter = key;
		}
	}
