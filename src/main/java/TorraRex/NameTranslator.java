package TorraRex;

/** Turns a name as a caller gives it into the name that the source uses. */
interface NameTranslator {

	String translate(String name);
}
