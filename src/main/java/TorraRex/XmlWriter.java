package TorraRex;

/**
 * Adds indexed element and text writing to the base writer interface.
 */
public interface XmlWriter 
	extends XmlWriterBase
	{
	void writeElement(java.lang.String name, int index, java.lang.String value);

	void writeTextAt(int index, java.lang.String text);
	}
