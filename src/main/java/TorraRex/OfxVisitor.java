package TorraRex;

import java.util.Arrays;

/**
 * Output buffer of the resumable DER elements.
 */
class OfxVisitor
{
	private final DerReader der = new DerReader();

	public void write(byte[] bytes)
	{
		der.append(bytes, 0, bytes.length);
	}

	// Writes one element: tag, length, value.
	public void visit(byte[] value, int tag)
	{
		der.writeTagged(value, tag);
	}

	// Makes everything written so far the contents of one element with the given tag.
	public void wrap(int tag)
	{
		der.wrap(tag);
	}

	public byte[] toByteArray()
	{
		return Arrays.copyOfRange(der.getData(), der.getOffset(), der.getOffset() + der.getLength());
	}
}
