/*
 * Groups the default, XML and JSON mode numbers as static fields.
 */
package TorraRex;

public class StatusModes extends ConstantGroup {
	public static int MODE_DEFAULT = 0;
	public static int MODE_XML = 1;
	public static int MODE_JSON = 2;
}
