/*
 * Receives record data by index or name: values, text, attributes, flags and binary chunks, plus
 * adding, selecting and removing records. How each call is stored is left to the implementation.
 */
package TorraRex;

public interface RecordSink 
	{
	void setValueAt(int index, java.lang.String value);
	void setNamedValue(java.lang.String name, int index, java.lang.String value);
	void setTextAt(int index, java.lang.String text);
	void selectIndex(int index);
	void setAttributeAt(int index, String attr);
	void setNameValue(java.lang.String name, java.lang.String value);
	void setFlag( String name, boolean[] result );
	void addRecord( java.lang.String key, java.lang.String name, java.lang.String value, java.lang.String type, java.lang.String extra, boolean flag );
	void removeIndex( int index );
	void setQualifiedValue( String name, int index, String value );
	void writeBinary( int indx, long offset, int count, byte[] buffer );
	}
