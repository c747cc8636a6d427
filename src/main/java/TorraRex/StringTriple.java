/*
 * A mutable holder of three strings, code, label and detail, which default to empty. It has static
 * helpers to copy one and compare two by value.
 */
package TorraRex;

public class StringTriple implements Cloneable
	{

	private String code;
	private String label;
	private String detail;
	
	public StringTriple()
		{
		this("", "", "");
		}
	
	public StringTriple(String code, String label)
		{
		this(code, label, "");
		}


	public StringTriple(String code, String label, String detail)
		{
		this.code = code;
		this.label = label;
		this.detail = detail;
		}

	
	public String getCode()
		{
		return code;
		}
	
	public String getLabel()
		{
		return label;
		}
	
	public String getDetail()
		{
		return detail;
		}
	
	public void setCode(String code) throws OfxResponseException
		{
		this.code = code;
		}
	
	public void setLabel(String label) throws OfxResponseException
		{
		this.label = label;
		}
	
	public void setDetail(String detail) throws OfxResponseException
		{
		this.detail = detail;
		}
	
	/**
	 * Object.clone makes a shallow copy, so both copies share the same String instances.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
		{
		return super.clone();
		}
	
	/**
	 * Null gives null. Any object that is not a StringTriple gives an empty triple, and a
	 * StringTriple gives a new one with the same three values.
	 */
	public static StringTriple copyOf(Object o)
		{
		if (o == null)
			return null;
		
		StringTriple clone = new StringTriple();
		
		if (o instanceof StringTriple)
			{
			StringTriple input = (StringTriple)o;
			clone.code = input.code;
			clone.label = input.label;
			clone.detail = input.detail;
			}
		
		return clone;
		}
	
	/**
	 * Null counts as an empty triple, so sameValues(null, new StringTriple()) is true. A non-null
	 * argument that is not a StringTriple throws ClassCastException.
	 */
	public static boolean sameValues(Object o1, Object o2)
		{
		StringTriple a1;
		a1 = (StringTriple)((o1 == null) ? new StringTriple() : o1);
		StringTriple a2;
		a2 = (StringTriple)((o2 == null) ? new StringTriple() : o2);
		
		return ((a1.code.equals(a2.code)) && (a1.label.equals(a2.label)) && (a1.detail.equals(a2.detail)));
		}
	}
