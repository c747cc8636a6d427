/*
 * Converts a date-time string to file-time form. It parses the value with StringUtils.parseDate,
 * passing the current time, and formats the result with the "file" pattern.
 */
package TorraRex;

public class ToFileTimeFunction extends FormatterBase 
	implements FunctionExecutor
{
	public String describe()
	{
		return "<rsb:info title='[rss:attr | tofiletime([inputformat])]' desc='Converts a valid datetime to a valid file-time value.'><ns prefix='Date'           name=http://www.rssbus.com/formatters/date /><input name='inputformat' desc='The input format specifier. Default is autodetected.'><output desc='The datetime string converted to a valid file-time string.'/></rsb:info>";
	}

	@Override
	public String format(String value,String[] params) throws OfxException2
	{
		try
		{
			// The optional first parameter is the input format. When it is absent, null is passed
			// and the format is left to parseDate.
			String format = null;
			if (params != null && params.length > 0)
			{
				format = params[0];
			}
			return StringUtils.parseDate(value,DateParser.now(),format).format("file");
		}
		catch (Exception ex)
		{
			// Any parse or format error is rethrown as OfxException2, carrying
			// StringUtils.shortName(this) and the original error code.
			throw new OfxException2(StringUtils.shortName(this),StringUtils.errorCodeOf(ex));
		}
	}
}
