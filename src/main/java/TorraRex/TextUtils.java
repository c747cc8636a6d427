package TorraRex;

/**
 * String helpers.
 */
final class TextUtils
{
	static boolean equalsIgnoreCase(String a, String b)
	{
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}
}
