package TorraRex;

import java.util.Arrays;

/**
 * Reads a key blob made of length-prefixed fields (a 4-byte big-endian length, then the bytes).
 */
class BlobReader {

	private final byte[] blob;
	private int position = 0;

	BlobReader(byte[] blob) {
		this.blob = blob;
	}

	byte[] readBytes() {
		if (blob.length - position < 4) {
			throw new OfxException(280, "Error decoding key: truncated key blob.");
		}
		int length = ((blob[position] & 0xFF) << 24) | ((blob[position + 1] & 0xFF) << 16)
				| ((blob[position + 2] & 0xFF) << 8) | (blob[position + 3] & 0xFF);
		position += 4;
		if (length < 0 || length > blob.length - position) {
			throw new OfxException(280, "Error decoding key: truncated key blob.");
		}
		position += length;
		return Arrays.copyOfRange(blob, position - length, position);
	}
}
