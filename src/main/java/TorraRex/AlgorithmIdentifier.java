package TorraRex;

/**
 * An algorithm identifier (a SEQUENCE), kept raw.
 */
class AlgorithmIdentifier extends OfxWriterBase
{
	public AlgorithmIdentifier()
	{
		tag = 0x30;
	}
}
