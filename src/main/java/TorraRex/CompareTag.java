package TorraRex;

/** A tag that compares an attribute with a value (rsb:notequals): its element, its body, the attribute and the value. */
abstract class CompareTag extends ScriptTag {

	TagNode context;
	TagNode body;
	Expression attr;
	Expression value;
}
