package TorraRex;

import java.nio.charset.StandardCharsets;

/**
 * Text to bytes and back for the ASN.1 string and time values (ASCII).
 */
class ByteUtils
{
	static byte[] toBytes(String text)
	{
		return text.getBytes(StandardCharsets.US_ASCII);
	}

	static String toText(byte[] bytes)
	{
		return new String(bytes, StandardCharsets.US_ASCII);
	}
}
