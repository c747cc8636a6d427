/*
 * Holds five string fields, each starting as an empty string.
 */
package TorraRex;

class StringHolder {

	String first = "";
	String second = "";
	String third = "";
	String fourth = "";
	String fifth = "";
	
}
