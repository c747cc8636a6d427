package TorraRex;

/**
 * A script value: text in which each [attr] or [item.attr] is replaced by that attribute's value,
 * attr read from the current item, and item a named item or, when it starts with "_", a reserved one
 * ([_query.limit]); [attr | name(params)] formats the value (ValueFormatter). An absent attribute gives "".
 */
class Expression {

	private final String text;
	private final TagNode node;

	Expression(String text, TagNode node) {
		this.text = text;
		this.node = node;
	}

	public String evaluate(ItemSet items) throws OfxException2 {
		StringBuilder result = new StringBuilder();
		int from = 0;
		int open;
		while ((open = text.indexOf('[', from)) >= 0) {
			int close = text.indexOf(']', open);
			if (close < 0) {
				throw new TemplateException("rsb:expression", "The value [" + text + "] lacks a closing ].", node);
			}
			String reference = text.substring(open + 1, close).trim();
			String value = reference.indexOf('|') >= 0 ? ValueFormatter.parse(reference, node).format(items, node) : resolve(reference, items);
			result.append(text, from, open).append(value == null ? "" : value);
			from = close + 1;
		}
		return result.append(text.substring(from)).toString();
	}

	private static String resolve(String reference, ItemSet items) {
		DataItem item = items.currentItem();
		int dot = reference.indexOf('.');
		if (dot > 0) {
			String itemName = reference.substring(0, dot);
			item = itemName.startsWith("_") ? items.getReservedItem(itemName) : items.getItem(itemName);
			reference = reference.substring(dot + 1);
		}
		String value = item == null ? null : item.get(reference);
		return value == null ? "" : value;
	}
}
