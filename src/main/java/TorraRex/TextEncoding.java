package TorraRex;

import java.nio.charset.StandardCharsets;

/**
 * The text encoding of the output (UTF-8).
 */
class TextEncoding {

	static byte[] getBytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
