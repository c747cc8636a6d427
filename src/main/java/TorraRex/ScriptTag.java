package TorraRex;

/** A tag of a script as its element's attributes set it: the item it reads, its action and its name. */
abstract class ScriptTag {

	Expression item;
	String action;
	String tagName;
}
