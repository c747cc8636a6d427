package TorraRex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One formatter of a [attr | name(params)] value: the formatter whose info shows that name, with its parameters. */
class FormatStep {

	// the formatters that scripts call
	private static final FormatterBase[] FORMATTERS = { new Base64DecodeFunction(), new ToFileNameFormatter(),
		new ToFileTimeFunction(), new UrlLinkFormatter(), new AzureLinkFunction(), new ModulusFormatter() };
	// the name in an info's title: [rss:attr | name(...)]
	private static final Pattern NAME = Pattern.compile("title\\s*=\\s*'\\[[^|']*\\|\\s*(\\w+)\\s*\\(");

	private final FormatterBase formatter;
	private final Expression[] params;

	FormatStep(String name, Expression[] params, TagNode node) throws TemplateException {
		this.formatter = find(name);
		this.params = params;
		if (formatter == null) {
			throw new TemplateException("rsb:format", "No formatter is named [" + name + "].", node);
		}
	}

	private static FormatterBase find(String name) {
		for (FormatterBase formatter : FORMATTERS) {
			Matcher title = NAME.matcher(formatter.describe());
			if (title.find() && title.group(1).equalsIgnoreCase(name)) {
				return formatter;
			}
		}
		return null;
	}

	/** The attribute of the item (null when absent), formatted. */
	String formatItem(ItemSet items, DataItem item, boolean internal, String attr, int itemType) throws OfxException2 {
		return apply(items, item == null ? null : item.get(attr));
	}

	/** A value given in the script itself, formatted. */
	String formatValue(ItemSet items, String itemName, String value) throws OfxException2 {
		return apply(items, value);
	}

	String apply(ItemSet items, String value) throws OfxException2 {
		String[] values = new String[params.length];
		for (int i = 0; i < params.length; i++) {
			values[i] = params[i].evaluate(items);
		}
		return formatter.format(value, values);
	}
}
