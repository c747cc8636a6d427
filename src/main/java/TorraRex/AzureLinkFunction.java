package TorraRex;

public class AzureLinkFunction extends FormatterBase implements FunctionExecutor
{
	public String describe()
	{
		return "<rsb:info title='[ rss:attr | azurelink(sharedkey, account, container, blob) ]' desc='Retrieves the link required for Azure.'>" +
					"<ns prefix=Miscellaneous    name=http://www.formatters.example/formatters/misc />" +
					"<input name=sharedkey   desc='The shared key used to access Azure.' required=true />" +
					"<input name=account     desc='The account used to access Azure.' required=true />" +
					"<input name=container   desc='The name of the container.' required=true />" +
					"<input name=blob        desc='The name of the blob.' required=true />" +
					"<input name=contenttype desc='The optional content type of the file.' />" +
					"<output desc='The link required for Azure.'/>" +
				"</rsb:info>";
	}

	@Override
	public String format(String attrValue, String[] parameters) throws FormatterException
	{
		if (parameters.length < 4)
			throw new FormatterException("missingparameters", "You must provide at least a shared key, account, container, and blob name in order to retrieve a link.");

		String value = "mscs://" + parameters[1] + ".blob.core.windows.net/" + parameters[2] + "/" + parameters[3] + "?SharedKey=" + StringUtils.urlEncode(parameters[0]);

		// Any parameters past the fifth are ignored.
		if (parameters.length > 4)
			value = value + "&contentType=" + StringUtils.urlEncode(parameters[4]);

		return value;
	}
}
