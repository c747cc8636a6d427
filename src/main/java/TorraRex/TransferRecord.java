package TorraRex;

/**
 * Record made of a response header followed by a body.
 */
class TransferRecord extends OfxWriterBase {

	/**
	 * Written and read in this order: header first, then body.
	 */
	ResponseHandler header = new ResponseHandler();
	OfxWriterBase body = new OfxWriterBase();

	public TransferRecord() {
		tag = 0x30;
	}

	/**
	 * Copies this data into the specified stream.
	 *
	 * @param stream
	 *            the target data stream
	 * @exception OfxResponseException
	 *                the data could not be written
	 */
	@Override
	public void encode(OfxVisitor stream)
			throws OfxResponseException {
		OfxVisitor messageStream = new OfxVisitor();
		header.encode(messageStream);
		body.encode(messageStream);
		// The record tag and length then wrap the header and body, in the same buffer.
		messageStream.wrap(tag);
		// Built in a separate stream so the whole record reaches the target in one write.
		stream.write(messageStream.toByteArray());
	}

	/**
	 * Reads the header, then the body, then the rest of the record from the
	 * given bytes. Stops early when the header or the body is incomplete.
	 *
	 * @param data
	 *            the bytes to read.
	 * @param pos
	 *            the offset to start reading at.
	 * @return the offset reached.
	 */
	@Override
	protected int readFrom(byte[] data, int pos) {
		// Returns the offset reached as soon as the header or body is incomplete. The trailer is
		// read only once both are complete.
		pos = header.decode(data, pos);
		if (!header.complete) {
			return pos;
		}
		pos = body.decode(data, pos);
		if (!body.complete) {
			return pos;
		}
		return readEnd(data, pos);
	}
}
