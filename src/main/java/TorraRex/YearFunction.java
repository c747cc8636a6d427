/*
 * YEAR function: it requires exactly one argument and hands year extraction to a shared
 * DateFunctions helper with an empty extra-argument array. describe returns its XML metadata.
 */
package TorraRex;

public class YearFunction 
	extends FunctionBase
	implements FunctionExecutor
	{
	/**
	 * One static helper serves every YearFunction instance.
	 */
	private static final DateFunctions dateHelper = new DateFunctions();
	
	@Override
	public String evaluate(String[] args) throws OfxException2
		{
		if (args.length != 1)
			throw ArgumentException.create("YEAR", "You must set one parameter.");
			
		return dateHelper.getYear(args[0], new String[0]);		
		}
	
	public String describe()
		{
		String xml = "<rsb:info title='YEAR(date)' " +
			"desc='Returns the integer that specifies the year of the specified date.'>" +
        	"<ns prefix=SqlDate         name=http://www.vendor.example/formatters/string />" +
        	"<input name='date' desc='The datetime string.' req=true/>" +
        	"<output desc='The integer that specifies the year of the specified date.' xs:type='int'/>" +
			"</rsb:info>";
		return xml;
		}

	}
