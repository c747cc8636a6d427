/*
 * Inflates raw deflate output from java.util.zip.Deflater by hand with the project's bit reader
 * and Huffman decoders. While a header is incomplete, input is fed one byte at a time. Malformed
 * code length headers must throw.
 */
package TorraRex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class CompressionTest {

	/**
	 * Deflate base values for length codes 257 to 285 and distance codes 0 to 29; extra bits from
	 * the stream are added to them.
	 */
	private static final int[] LENGTH_BASE = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31,
		35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258};
	private static final int[] DISTANCE_BASE = {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193,
		257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};

	@Test
	void decodesDeflaterBlocksWithHeadersFedByteByByte() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 400; i++) {
			text.append("<STMTTRN><TRNAMT>").append(i * 37 % 1000).append(".").append(i % 97).append("<NAME>Payee ").append(i * i % 131).append('\n');
		}
		byte[] input = text.toString().getBytes();
		java.util.zip.Deflater deflater = new java.util.zip.Deflater(9, true);
		deflater.setInput(input);
		deflater.finish();
		byte[] z = new byte[input.length];
		int zLength = deflater.deflate(z);
		assertTrue(deflater.finished());

		BitReader in = new BitReader();
		byte[] out = new byte[input.length];
		int n = 0;
		int pos = 0;
		int header = 0;
		int resumed = 0;
		// Bit 0 of the 3-bit block header marks the last block; the upper two bits are the block
		// type, expected to be 2.
		while ((header & 1) == 0) {
			// readBits returns -1 while too few bits are buffered, so bytes are added one at a
			// time.
			while ((header = in.readBits(3)) == -1) {
				in.addInput(z, pos++, 1);
			}
			assertEquals(2, header >> 1, "dynamic block");
			DynamicHuffmanDecoder dynamic = new DynamicHuffmanDecoder();
			// readHeader returns false while input runs short. resumed counts those retries and
			// must end above 0.
			for (; !dynamic.readHeader(in); resumed++) {
				in.addInput(z, pos++, 1);
			}
			in.addInput(z, pos, zLength - pos);
			pos = zLength;
			HuffmanDecoder literals = dynamic.getLiteralDecoder();
			HuffmanDecoder distances = dynamic.getDistanceDecoder();
			for (int symbol; (symbol = literals.decode(in)) != 256; ) {
				if (symbol < 256) {
					out[n++] = (byte) symbol;
					continue;
				}
				int code = symbol - 257;
				// Codes 0-7 and 28 take no extra bits, else (code-4)/4. For example, symbol 270 is
				// code 13: base 23 plus 2 bits.
				int length = LENGTH_BASE[code] + in.readBits(code < 8 || code == 28 ? 0 : (code - 4) / 4);
				code = distances.decode(in);
				// Distance codes 0-3 take no extra bits, else code/2-1. For example, code 6 is
				// base 9 plus 2 bits.
				int distance = DISTANCE_BASE[code] + in.readBits(code < 4 ? 0 : code / 2 - 1);
				// The copy goes byte by byte, so a distance shorter than the length repeats bytes
				// just written.
				for (int k = 0; k < length; k++, n++) {
					out[n] = out[n - distance];
				}
			}
		}
		assertTrue(resumed > 0);
		assertArrayEquals(input, Arrays.copyOf(out, n));
	}

	@Test
	void badCodeLengthsFailTheHeader() {
		// HLIT, HDIST 0 and four code length codes (16, 17, 18, 0), each 1 bit long: too many codes.
		BitReader oversubscribed = new BitReader();
		oversubscribed.addInput(new byte[] {0, 0x40, (byte) 0x92, 0}, 0, 4);
		OfxException e = assertThrows(OfxException.class, () -> new DynamicHuffmanDecoder().readHeader(oversubscribed));
		assertEquals("Over-subscribed Huffman code lengths", e.getMessage());

		// Codes 0 and 16 of 1 bit, and the first length is a repeat (16) of a length not yet read.
		BitReader repeatFirst = new BitReader();
		repeatFirst.addInput(new byte[] {0, 0x40, (byte) 0x80, 0x04}, 0, 4);
		e = assertThrows(OfxException.class, () -> new DynamicHuffmanDecoder().readHeader(repeatFirst));
		assertEquals(101, e.getCode());
		assertEquals("Error in file header", e.getMessage());
	}
}
