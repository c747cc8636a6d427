/*
 * An XML namespace declaration made of a prefix and a URI, which renders itself as an xmlns
 * attribute.
 */
package TorraRex;

public class XmlNamespace 
	extends XmlNamespaceBase 
	{
	private String prefix;
	private String uri;

	public XmlNamespace()
		{
		this("", "");
		}

	public XmlNamespace(String prefix, String uri)
		{
		this.prefix = prefix;
		this.uri = uri;
		}

	public String getPrefix()
		{
		return prefix;
		}
	
	public String getUri()
		{
		return uri;
		}
	
	public void setPrefix(String prefix)
		{
		this.prefix = prefix;
		}
	
	public void setUri(String uri)
		{
		this.uri = uri;
		}
	
	/**
	 * Both String branches come down to s.equals(prefix), since the same uri is prepended to both
	 * sides. Arguments that are not Strings go to the base class.
	 */
	@Override
	public boolean equals(Object o)
		{
		if (o instanceof String) 
			{
			String s = (String)o;
			if (s.indexOf(":") > 0)
				{
		    	return ((uri + ":" + s).equals(uri + ":" + prefix));
		    	}
		    else
		    	{
		    	return (s.equals(prefix));
		    	}
		    }
		  
		 return super.equals(o);
		}
	
	@Override
	public int hashCode()
		{
		return super.hashCode();
		}
	
	/**
	 * A prefix of "xmlns" omits the suffix; e.g. prefix "a" and uri "u" give xmlns:a="u", while
	 * prefix "xmlns" gives xmlns="u".
	 */
	@Override
	public String toString()
		{
		StringBuffer sb = new StringBuffer();
		sb.append("xmlns");
		if (!prefix.equals("xmlns")) 
			{
			sb.append(":" + prefix);
			}
		sb.append("=\"" + uri + "\"");
		return sb.toString();		
		}
	
	@Override
	public Object clone() throws CloneNotSupportedException
		{
		return super.clone();
		}	
	
	}
