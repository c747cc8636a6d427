/*
 * Contract for an object that accepts written byte slices and reports its contents and length.
 */
package TorraRex;

interface ByteSource {
	void write(byte[] data, int offset, int length);
	byte[] getBytes();
	long getLength();
}
