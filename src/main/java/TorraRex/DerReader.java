package TorraRex;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * DER buffer of the streaming elements: written with writeTagged, append and wrap, or read
 * element by element from the front. The live bytes are data[offset .. offset + length).
 */
class DerReader
{
	private byte[] data;
	private int offset = 0;
	private int length = 0;
	// tag of the element read last (or of the element a nested reader was opened on)
	private int tag = 0;

	public DerReader()
	{
		data = new byte[64];
	}

	public DerReader(byte[] encoded)
	{
		data = encoded;
		length = encoded.length;
	}

	public byte[] getData()
	{
		return data;
	}

	public int getOffset()
	{
		return offset;
	}

	public int getLength()
	{
		return length;
	}

	public int getTag()
	{
		return tag;
	}

	public void append(byte[] bytes, int from, int count)
	{
		if (offset + length + count > data.length)
		{
			data = Arrays.copyOfRange(data, offset, Math.max(2 * data.length, length + count));
			offset = 0;
		}
		System.arraycopy(bytes, from, data, offset + length, count);
		length += count;
	}

	public void writeTagged(byte[] value, int valueTag)
	{
		byte[] head = header(valueTag, value.length);
		append(head, 0, head.length);
		append(value, 0, value.length);
	}

	// Makes everything written so far the contents of one element with the given tag.
	public void wrap(int wrapTag)
	{
		byte[] head = header(wrapTag, length);
		byte[] whole = new byte[head.length + length];
		System.arraycopy(head, 0, whole, 0, head.length);
		System.arraycopy(data, offset, whole, head.length, length);
		data = whole;
		offset = 0;
		length = whole.length;
	}

	static byte[] header(int headTag, int contentLength)
	{
		int n = 0;
		for (int v = contentLength; v > 0; v >>>= 8)
			n++;
		if (contentLength < 0x80)
			return new byte[] { (byte) headTag, (byte) contentLength };
		byte[] head = new byte[2 + n];
		head[0] = (byte) headTag;
		head[1] = (byte) (0x80 | n);
		for (int i = 0; i < n; i++)
			head[2 + i] = (byte) (contentLength >>> (8 * (n - 1 - i)));
		return head;
	}

	public boolean hasMore()
	{
		return length > 0;
	}

	public int peekTag()
	{
		return length > 0 ? data[offset] & 0xFF : -1;
	}

	private int next()
	{
		if (length <= 0)
			throw new ErrorUtils(222, "Unexpected end of ASN.1 data.");
		length--;
		return data[offset++] & 0xFF;
	}

	public int readTag()
	{
		tag = next();
		return tag;
	}

	public int readLength()
	{
		int len = next();
		if (len >= 0x80)
		{
			int n = len & 0x7F;
			if (n < 1 || n > 4)
				throw new ErrorUtils(222, "Unsupported ASN.1 length.");
			len = 0;
			for (int i = 0; i < n; i++)
				len = (len << 8) | next();
		}
		if (len < 0 || len > length)
			throw new ErrorUtils(222, "ASN.1 length exceeds the data.");
		return len;
	}

	// Reads the next element and returns its contents; getTag() then gives its tag.
	public byte[] readValue()
	{
		readTag();
		int len = readLength();
		byte[] value = Arrays.copyOfRange(data, offset, offset + len);
		offset += len;
		length -= len;
		return value;
	}

	public void skip()
	{
		readValue();
	}

	// Enters the SEQUENCE at the front: what follows is read from its contents.
	public void readSequence()
	{
		if (readTag() != 0x30)
			throw new ErrorUtils(222, "ASN.1 SEQUENCE expected.");
		length = readLength();
	}

	public int readVersion()
	{
		byte[] value = readValue();
		if (tag != 2)
			throw new ErrorUtils(222, "ASN.1 INTEGER expected.");
		return new BigInteger(value).intValue();
	}

	// Reads the next element and returns a reader over its contents, tagged with its tag.
	public DerReader openSequence()
	{
		DerReader nested = new DerReader(readValue());
		nested.tag = tag;
		return nested;
	}

	public void closeSequence()
	{
		if (length > 0)
			throw new ErrorUtils(222, "Unexpected data at the end of an ASN.1 element.");
	}
}
