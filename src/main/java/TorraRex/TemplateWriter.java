package TorraRex;

/**
 * Fills a request template: each ~n~ placeholder is replaced by the value at index n.
 */
class TemplateWriter {

	private String template = "";

	void setTemplate(String template) {
		this.template = template;
	}

	/**
	 * Writes the template to the buffer with the first <c>count</c> values in place of their placeholders;
	 * null values are written as "". When <c>replace</c> is set, the buffer is cleared first.
	 */
	void write(OfxBuffer out, String[] values, int count, boolean replace) {
		if (replace) {
			out.clear();
		}
		int pos = 0;
		while (pos < template.length()) {
			int start = template.indexOf('~', pos);
			int end = start < 0 ? -1 : template.indexOf('~', start + 1);
			if (end < 0) {
				out.append(template.substring(pos));
				return;
			}
			out.append(template.substring(pos, start));
			String key = template.substring(start + 1, end);
			if (key.matches("\\d+") && Integer.parseInt(key) < count) {
				out.append(values[Integer.parseInt(key)]);
				pos = end + 1;
			} else {
				out.append('~');
				pos = start + 1;
			}
		}
	}
}
