/*
 * Formatter that wraps a value in an HTML anchor whose href is the first parameter; describe
 * returns a markup block that documents the function's single required input. Both the URL and the
 * link text pass through encodeHtml before they are inserted.
 */
package TorraRex;

public class UrlLinkFormatter extends FormatterBase implements FunctionExecutor
{
	public String describe()
	{
		return "<rsb:info title='[rss:attr | " + StringUtils.shortName(this) + "(url)]'" + " desc='Creates a link to the resource specified by the parameter.'>" + "<ns prefix=HTML             name=http://www.vendor.example/formatters/html />" + "<input name='url' desc='The location of the resource.' required='true' /> "
				+ "<output desc='The text represented by the attribute value displayed as a hyperlink.' />" + "</rsb:info>";
	}


	@Override
	public String format(String value, String[] paramsarr) throws OfxException2
	{
		// With no parameters an OfxException2 tagged with the class's short name is thrown;
		// parameters after the first are ignored.
		if (paramsarr.length < 1)
		{
			throw new OfxException2(StringUtils.shortName(this), "You must set one parameter.");
		}
		// For value "A&B" and parameter "x?a=1&b=2" the result is <a
		// href="x?a=1&amp;b=2">A&amp;B</a>.
		return "<a href=\"" + encodeHtml(paramsarr[0]) + "\">" + encodeHtml(value) + "</a>";
	}


	/**
	 * Null becomes an empty string, and both quote characters are escaped, so the result fits
	 * inside either kind of attribute quotes.
	 */
	private static String encodeHtml(String text)
	{
		String s = text == null ? "" : text;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
