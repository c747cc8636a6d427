package TorraRex;

/**
 * A shrouded key bag value (EncryptedPrivateKeyInfo, a SEQUENCE), kept raw.
 */
class KeyBagValue extends OfxWriterBase
{
	public KeyBagValue()
	{
		tag = 0x30;
	}
}
