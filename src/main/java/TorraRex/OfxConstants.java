/*
 * Fixed public strings for the application name, format and version.
 */
package TorraRex;

public class OfxConstants
{
    public static final String appName = "ExampleVendor";
    public static final String format = "OFX";
    public static final String version = "5450";

};
