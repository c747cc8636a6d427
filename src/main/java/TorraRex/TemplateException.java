package TorraRex;

/** An error in a script, with the code of the tag where it was found. */
class TemplateException extends OfxException2 {

	private static final long serialVersionUID = 1L;

	TemplateException(String code, String message, TagNode node) {
		super(code, node == null ? message : message + " (in <" + node.getName() + ">)");
	}
}
