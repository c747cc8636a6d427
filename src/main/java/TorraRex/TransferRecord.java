package TorraRex;

/**
 * Record made of a response header followed by a body.
 */
class TransferRecord extends OfxRecord {

	/**
	 * Written and read in this order: header first, then body.
	 */
	ResponseHandler header = new ResponseHandler();
	RecordBody body = new RecordBody();

	public TransferRecord() {
		recordType = 0x30;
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
	public void writeTo(DataStream stream)
			throws OfxResponseException {
		DataStream messageStream = new DataStream();
		header.writeTo(messageStream);
		body.writeTo(messageStream);
		// The record type is written after the header and body, in the same buffer.
		messageStream.writeType(recordType);
		// Built in a separate stream so the whole record reaches the target in one write.
		stream.write(messageStream.toBytes());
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
		pos = header.read(data, pos);
		if (!header.complete) {
			return pos;
		}
		pos = body.read(data, pos);
		if (!body.complete) {
			return pos;
		}
		return readTrailer(data, pos);
	}
}
