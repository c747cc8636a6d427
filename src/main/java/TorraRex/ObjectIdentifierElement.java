/*
 * readFrom lets the base class read the element. Once the element is complete, it turns the
 * payload's base-128 arcs into dotted text in oid. encode does the reverse and hands the bytes,
 * with the tag, to the visitor.
 */
package TorraRex;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * An OBJECT IDENTIFIER, held as dotted text in oid.
 */
class ObjectIdentifierElement extends OfxWriterBase
{
	String oid = "";

	public ObjectIdentifierElement()
	{
		tag = 6;
	}

	@Override
	protected int readFrom(byte[] data, int offset)
	{
		offset = super.readFrom(data, offset);
		if (complete)
		{
			StringBuilder text = new StringBuilder();
			BigInteger arc = BigInteger.ZERO;
			for (byte b : payload)
			{
				arc = arc.shiftLeft(7).or(BigInteger.valueOf(b & 0x7F));
				if ((b & 0x80) != 0)
					continue;
				if (text.length() == 0)
				{
					// The first encoded arc packs two arcs. Below 80 it is split by 40, so 43
					// gives 1.3; from 80 up the first arc is 2, so 100 gives 2.20.
					int first = arc.compareTo(BigInteger.valueOf(80)) >= 0 ? 2 : arc.intValue() / 40;
					text.append(first).append('.').append(arc.subtract(BigInteger.valueOf(40L * first)));
				}
				else
					text.append('.').append(arc);
				arc = BigInteger.ZERO;
			}
			oid = text.toString();
		}
		return offset;
	}

	@Override
	public void encode(OfxVisitor out) throws OfxException
	{
		String[] arcs = oid.split("\\.");
		if (arcs.length < 2)
			throw new OfxException(222, "Invalid object identifier " + oid);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 1; i < arcs.length; i++)
		{
			BigInteger arc = new BigInteger(arcs[i]);
			if (i == 1)
				arc = arc.add(BigInteger.valueOf(40L * Integer.parseInt(arcs[0])));
			// Seven bits go in each byte, with the high bit set on all but the last. For example,
			// 200 has 8 bits, so it takes two groups: 0x81 0x48.
			int groups = Math.max(1, (arc.bitLength() + 6) / 7);
			for (int k = groups - 1; k >= 0; k--)
				bytes.write(arc.shiftRight(7 * k).intValue() & 0x7F | (k > 0 ? 0x80 : 0));
		}
		out.visit(bytes.toByteArray(), tag);
	}
}
