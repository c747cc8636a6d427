package TorraRex;

/** An error in a script, with the code of the tag where it was found. */
class TemplateException extends OfxException2 {

	private static final long serialVersionUID = 1L;

	private final String trace;

	TemplateException(String code, String message, TagNode node) {
		super(code, node == null ? message : message + " (in <" + node.getName() + ">)");
		this.trace = node == null ? "" : trace(node);
	}

	String getCode() {
		return getSource();
	}

	/** The element where the error was found, as the script wrote its start tag. */
	String getTrace() {
		return trace;
	}

	private static String trace(TagNode node) {
		StringBuilder text = new StringBuilder("<").append(node.getName());
		for (TagAttribute attribute : node.attributes) {
			text.append(' ').append(attribute.getName()).append("=\"").append(attribute.getValue()).append('"');
		}
		return text.append('>').toString();
	}
}
