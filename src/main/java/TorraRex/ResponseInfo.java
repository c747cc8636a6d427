/*
 * Mutable record of six string fields, all starting as empty strings. copyOf makes a
 * field-by-field copy. equalsAll compares the six fields by exact string equality and treats a
 * null argument as an all-empty instance.
 */
package TorraRex;

public class ResponseInfo implements Cloneable
{
	private String name;
	private String kind;
	private String value;
	private String label;
	private String hint;
	private String extra;

	public ResponseInfo()
	{
		name = "";
		kind = "";
		value = "";
		label = "";
		hint = "";
		extra = "";

		// reset makes the same empty assignments, so a new object and a reset one have the same
		// state.
		reset();
	}

	public void reset()
	{
		name = "";
		value = "";
		kind = "";
		label = "";
		hint = "";
		extra = "";
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public void setKind( String kind )
	{
		this.kind = kind;
	}

	public void setValue( String value )
	{
		this.value = value;
	}

	public void setLabel( String label )
	{
		this.label = label;
	}

	public void setHint( String hint )
	{
		this.hint = hint;
	}

	public void setExtra( String extra )
	{
		this.extra = extra;
	}

	public String getName()
	{
		return name;
	}

	public String getKind()
	{
		return kind;
	}

	public String getValue()
	{
		return value;
	}
	
	public String getLabel()
	{
		return label;
	}

	public String getHint()
	{
		return hint;
	}

	public String getExtra()
	{
		return extra;
	}

	/**
	 * The clone is shallow, but every field is an immutable String, so it can change apart from
	 * the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * Null input gives null, while an object that is not a ResponseInfo gives a new all-empty
	 * instance instead of an error.
	 */
	public static ResponseInfo copyOf( Object obj )
	{
		ResponseInfo other = null;

		if ( obj == null )
		{
			return null;
		}

		other = new ResponseInfo();

		if ( obj instanceof ResponseInfo )
		{
			ResponseInfo info = ( ( ResponseInfo )obj );

			other.name = info.name;
			other.kind = info.kind;
			other.value = info.value;
			other.label = info.label;
			other.hint = info.hint;
			other.extra = info.extra;
		}

		return other;
	}

	public static boolean equalsAll( Object a, Object b )
	{
		ResponseInfo info1 = null;
		ResponseInfo info2 = null;
		// The arguments are cast without a type check, so a non-ResponseInfo argument throws
		// ClassCastException. equalsAll(null, new ResponseInfo()) is true because both sides are
		// all empty.
		info1 = a == null ? new ResponseInfo() : ( ResponseInfo )a;
		info2 = b == null ? new ResponseInfo() : ( ResponseInfo )b;

		return info1.name.equals( info2.name) && info1.kind.equals( info2.kind) &&
				info1.value.equals( info2.value) && info1.label.equals( info2.label) &&
				info1.hint.equals( info2.hint) && info1.extra.equals( info2.extra);
	}
}
