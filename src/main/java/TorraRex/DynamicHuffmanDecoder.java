package TorraRex;

/*
 The compressed code tables themselves are compressed as follows:

	3 bits intermediate lengths for code length codes, stored in the 
		rotated order 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 
		3, 13, 2, 14, 1, 15

	Huffman coded lengths for the literal/length codes
	
	Huffman coded lengths for the distance codes. 
*/

public class DynamicHuffmanDecoder {
	private static int[] CODE_LENGTH_ORDER = new int[19];

	private int literalCount;
	private int distanceCount;
	private byte[] lengths;
	private byte[] codeLengthLengths; // Code length lengths

	private HuffmanDecoder codeLengthDecoder;

	int index;
	int symbol;
	byte pendingBits = 0;

	int stage;
	int mode;
	int codeLengthCount;

	public int[] codeLengthOrder() {
		int retval[] = new int[19];
		// Initiate the rotated order for code lengths
		retval[0] = 16;
		retval[1] = 17;
		retval[2] = 18;
		retval[3] = 0;
		retval[4] = 8;
		retval[5] = 7;
		retval[6] = 9;
		retval[7] = 6;
		retval[8] = 10;
		retval[9] = 5;
		retval[10] = 11;
		retval[11] = 4;
		retval[12] = 12;
		retval[13] = 3;
		retval[14] = 13;
		retval[15] = 2;
		retval[16] = 14;
		retval[17] = 1;
		retval[18] = 15;

		return retval;
	}

	public DynamicHuffmanDecoder() {
		CODE_LENGTH_ORDER = codeLengthOrder();
		stage = 0;
	}

	boolean readCodeLengths(BitReader stream, byte table[], HuffmanDecoder dec)
			throws ArrayIndexOutOfBoundsException {
		int number;
		while (index < table.length) {
			if (mode == 6) {
				symbol = dec.decode(stream);
				if (symbol == -1)
					return false;
				mode = 7;
			}
			switch (symbol) {
			case 16:
				// repeat last item (3-6 times)
				byte prev = table[index - 1];
				number = 3 + stream.readBits(2);
				if (number == 2)
					return false;
				mode = 6;
				for (int i = 0; i < number; i++)
					table[index++] = prev;
				break;
			case 17:
				// repeat zero (3-10 times)
				number = 3 + stream.readBits(3);
				if (number == 2)
					return false;
				mode = 6;
				for (int i = 0; i < number; i++)
					table[index++] = 0;
				break;
			case 18:
				// repeat zero (11-138 times)
				number = 11 + stream.readBits(7);
				if (number == 10)
					return false;
				mode = 6;
				for (int i = 0; i < number; i++)
					table[index++] = 0;
				break;
			default:
				// a literal code length
				table[index++] = (byte) symbol;
				mode = 6;
				break;
			}
		}
		return true;
	}

	/**
	 * Read the huffman coding instructions from the bit stream. This is the
	 * data needed to determine how to decompress the data. The stage is kept
	 * so that reading can resume when more data arrives.
	 * 
	 * @param stream
	 *            the bit stream containing the Huffman coding data.
	 * @return true if succeeded, false if ran out of data.
	 */
	public boolean readHeader(BitReader stream) throws OfxException {

		try {
			switch (stage) {
			case 0:
				// Get hlit
				int count = stream.readBits(5);
				if (count == -1)
					return false;
				literalCount = count + 257;
				stage = 1;
			case 1:
				// Get hdist
				count = stream.readBits(5);
				if (count == -1)
					return false;
				distanceCount = count + 1;
				stage = 2;
				lengths = new byte[literalCount + distanceCount];
			case 2:
				// Get hclen
				count = stream.readBits(4);
				if (count == -1)
					return false;
				codeLengthCount = count + 4;
				codeLengthLengths = new byte[19];
				index = 0;
				stage = 3;

			case 3:
				// Read code length code lengths
				for (; index < codeLengthCount; index++) {
					int length = stream.readBits(3);
					if (length == -1)
						return false;
					codeLengthLengths[CODE_LENGTH_ORDER[index]] = (byte) length;
				}

				// Create the code length decoder
				codeLengthDecoder = new HuffmanDecoder(
						codeLengthLengths);
				index = 0;
				stage = 4;
				mode = 6;

			case 4:
				// Read literal and distance code lengths
				if (readCodeLengths(stream, lengths, codeLengthDecoder)) {
					// Create the literal table
					literalTable = new byte[literalCount];
					distanceTable = new byte[distanceCount];

					System.arraycopy(lengths, 0, literalTable, 0,
							literalTable.length);
					System
							.arraycopy(lengths, literalTable.length,
									distanceTable, 0, distanceTable.length);

					// indicate we succeeded
					return true;
				} else {
					// Out of Codes, exit.
					return false;
				}

			default:
				// nothing to do, but our stage is over.
				return true;
			}
		} catch (Exception e) {
			if (e instanceof OfxException)
				throw (OfxException) e;
			else
				throw new OfxException(101,
						"Error in file header");
		}
	}

	private byte[] literalTable;

	/**
	 * Get a decoder for the literal and length data
	 */
	public HuffmanDecoder getLiteralDecoder() throws OfxException {
		return new HuffmanDecoder(literalTable);
	}

	private byte[] distanceTable;

	/**
	 * Get a decoder for the distance data
	 */
	public HuffmanDecoder getDistanceDecoder() throws OfxException {
		return new HuffmanDecoder(distanceTable);
	}

}
