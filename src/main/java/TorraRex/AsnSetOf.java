package TorraRex;

import java.util.ArrayList;
import java.util.List;

/**
 * A SEQUENCE OF or SET OF: decoding fills items with elements made by createElement.
 */
abstract class AsnSetOf extends OfxWriterBase
{
	List<OfxWriterBase> items = new ArrayList<>();
	private OfxWriterBase pending = null;

	protected abstract OfxWriterBase createElement();

	@Override
	protected int readFrom(byte[] data, int offset)
	{
		while (offset < contentOffset + contentLength)
		{
			if (pending == null)
				pending = createElement();
			offset = pending.decode(data, offset);
			if (!pending.complete)
				return offset;
			items.add(pending);
			pending = null;
		}
		return readEnd(data, offset);
	}
}
