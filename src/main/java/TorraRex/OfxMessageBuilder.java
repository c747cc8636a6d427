/*
 * Encodes and decodes a DER structure whose members come in a fixed order: version, digest
 * algorithms, content info, two optional context-tagged blocks, then signer infos. Encoding writes
 * the members into a scratch DerReader, wraps it in the outer tag and appends it to the stream.
 * Decoding opens the sequence and reads the members back in the same order.
 */
package TorraRex;

class OfxMessageBuilder 
	extends OfxMessageBase 
	{
	
	OfxMessageBase version = new OfxMessageBase();
	OfxMessageBase digestAlgorithms = new OfxMessageBase();
	ProfileBlock contentInfo = new ProfileBlock(true);
	Block160 block160 = new Block160();
	Block161 block161 = new Block161();
	OfxMessageBase signerInfos = new OfxMessageBase();
	
	public OfxMessageBuilder()
		{
		// 0x30 is the DER SEQUENCE tag that wraps all members; block161 starts absent, so encode
		// skips it until it is marked present.
		tag = 0x30;
		block160.tag = 0xa0;
		block161.setPresent(false);
		}
	
	@Override
	public void encode(DerReader stream) throws ErrorUtils
		{
		DerReader sub = new DerReader();
		version.encode(sub);
		digestAlgorithms.encode(sub);				
		contentInfo.encode(sub);		
		// Absent optional blocks write nothing, and present ones get their implicit tags just
		// before encoding.
		if (block160.isPresent())
			{
			block160.setImplicitTag(0xa0);
			block160.encode(sub);
			}
		if (block161.isPresent())
			{
			block161.setImplicitTag(0xa1);
			block161.encode(sub);
			}
		signerInfos.encode(sub);
		sub.wrap(tag);
		stream.append(sub.getData(), sub.getOffset(), sub.getLength());
		}
	
	@Override
	public void decode(DerReader stream) throws ErrorUtils
		{
		DerReader sub = stream.openSequence();
		readHeader(sub);
		version.decode(sub);
		digestAlgorithms.decode(sub);
		contentInfo.decode(sub);
		// Presence is inferred by peeking at the next tag, which must happen before signerInfos is
		// read.
		if (sub.peekTag() == 0xa0)
			{
			block160.setPresent(true);
			block160.decode(sub);
			}
		else
			{
			block160.setPresent(false);
			}
		if (sub.peekTag() == 0xa1)
			{
			block161.setPresent(true);		
			block161.decode(sub);
			}
		else
			{
			block161.setPresent(false);				
			}
		signerInfos.decode(sub);
		sub.closeSequence();
		}
		
	}
