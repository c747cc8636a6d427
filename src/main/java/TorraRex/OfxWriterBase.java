package TorraRex;

import java.util.Arrays;

/**
 * Base of the resumable DER elements. decode(data, offset) takes what the data holds so far and
 * returns the offset reached; it is called again with more data from that offset until complete.
 * As it stands it keeps one element raw (any tag while tag is 0); structures override readFrom
 * and encode.
 */
class OfxWriterBase
{
	int tag = 0;
	byte[] payload = new byte[0];
	boolean complete = false;
	boolean present = true;
	int contentOffset = 0;
	int contentLength = -1;

	public void setTag(int tag)
	{
		this.tag = tag;
	}

	public boolean isPresent()
	{
		return present;
	}

	public void setPresent(boolean present)
	{
		this.present = present;
	}

	public void encode(OfxVisitor out) throws OfxException
	{
		out.visit(payload, tag);
	}

	int peekTag(byte[] data, int offset)
	{
		return data[offset] & 0xFF;
	}

	public int decode(byte[] data, int offset)
	{
		if (complete)
			return offset;
		if (contentLength < 0)
		{
			// tag and length, once both are there
			if (offset + 2 > data.length)
				return offset;
			int pos = offset + 1;
			int length = data[pos++] & 0xFF;
			if (length >= 0x80)
			{
				int n = length & 0x7F;
				if (n < 1 || n > 4)
					throw new OfxException(222, "Unsupported ASN.1 length.");
				if (pos + n > data.length)
					return offset;
				length = 0;
				for (int i = 0; i < n; i++)
					length = (length << 8) | (data[pos++] & 0xFF);
				if (length < 0)
					throw new OfxException(222, "Unsupported ASN.1 length.");
			}
			if (tag != 0 && peekTag(data, offset) != tag)
				throw new OfxException(222, "Unexpected ASN.1 tag " + peekTag(data, offset) + " where " + tag + " was expected.");
			tag = peekTag(data, offset);
			contentOffset = pos;
			contentLength = length;
			offset = pos;
		}
		return readFrom(data, offset);
	}

	// Reads the contents from offset on. The raw element takes all the data there is, and keeps
	// its contents once they are all there.
	protected int readFrom(byte[] data, int offset)
	{
		int end = contentOffset + contentLength;
		if (data.length < end)
			return data.length;
		payload = Arrays.copyOfRange(data, contentOffset, end);
		return readEnd(data, end);
	}

	// Completes the element once its contents are read up to their end; before the data reach
	// that end it waits for more.
	int readEnd(byte[] data, int offset)
	{
		int end = contentOffset + contentLength;
		if (offset != end && data.length < end)
			return offset;
		if (offset != end)
			throw new OfxException(222, "ASN.1 contents do not match their length.");
		complete = true;
		return offset;
	}
}
