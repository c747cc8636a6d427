/*
 * Collects bytes in memory; append writes them into the ByteArrayOutputStream.
 */
package TorraRex;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte array.
 */
class ByteBuffer extends ByteArrayOutputStream {

	void append(byte b) {
		write(b);
	}

	void append(byte[] bytes, int off, int len) {
		write(bytes, off, len);
	}
}
