package TorraRex;

/** A tag that tests one attribute (rsb:null): its element, the tag it sits in and the attribute. */
abstract class TagHandler extends ScriptTag {

	TagNode processor;
	ScriptTag parent;
	Expression attribute;
}
