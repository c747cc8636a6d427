package TorraRex;

/**
 * A subject public key info (a SEQUENCE), kept raw.
 */
class PublicKeyInfo extends OfxWriterBase
{
	public PublicKeyInfo()
	{
		tag = 0x30;
	}
}
