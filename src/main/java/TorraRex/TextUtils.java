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

	/** True when the text holds only printable ASCII, tabs and line breaks (7-bit plain text). */
	static boolean isPlainText(String text)
	{
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if ((c < 0x20 || c > 0x7e) && c != '\t' && c != '\r' && c != '\n')
				return false;
		}
		return true;
	}
}
