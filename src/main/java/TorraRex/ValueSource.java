package TorraRex;

/** The values that computed fields read, by name. */
interface ValueSource {

	String getValue(String name);
}
