/*
 * MIME part for a form-data section that stores a boundary string and a body. Setting the body
 * through setEncodedBoundary also records whether the text is plain and clears the inherited parts
 * list.
 */
package TorraRex;

public class FormDataPart extends MimePart
{
	private String				boundary;
	private boolean				simple	= false;

	public FormDataPart()
	{
		this("","");
	}

	public FormDataPart(String name,String boundary )
	{
		setName(name);
		setBoundary( boundary );
		setDisposition("form-data");
	}

  @Override
  protected String getFieldName()
  {
    return "";
  }

	public String getBoundary()
	{
		return boundary;
	}

	public void setBoundary( String boundary )
	{
		this.boundary = boundary;
	}

	public String getPayload()
	{
		return getBody();
	}

	public void setEncodedBoundary( String body )
	{
		// The plain-text flag depends only on the text passed in.
		simple = TextUtils.isPlainText( body );
		setBody( body );
		parts.clear();
	}

	public boolean isSimple()
	{
		return simple;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

}
