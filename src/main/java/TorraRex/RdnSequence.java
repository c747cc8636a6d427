/*
 * Encodes a DER SEQUENCE (tag 0x30) of relative distinguished names. Items are encoded into a
 * separate writer, which is then wrapped with the tag and written out.
 */
package TorraRex;

class RdnSequence extends AsnSetOf
{
	public RdnSequence()
	{
		tag = 0x30;
	}

	@Override
	public void encode(OfxVisitor out) throws OfxException
	{
		OfxVisitor writer = new OfxVisitor();
		for( int i = 0; i < items.size(); i++ )
		{
			// Any item of another type aborts encoding with error 222.
			if( !( items.get( i ) instanceof RelativeDistinguishedName ) )
			{
				throw new OfxException(222,"Type validation error in RDNSequence.");
			}
			
			items.get( i ).encode(writer);
		}

		//Write out the tag and length of this sequence.
		writer.wrap( tag );

		out.write( writer.toByteArray() );
	}

	@Override
	protected OfxWriterBase createElement()
	{
		return new RelativeDistinguishedName();
	}
}
