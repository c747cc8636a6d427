package TorraRex;

class OfxMessageBuilder 
	extends OfxMessageBase 
	{
	
	OfxMessageBase signonBlock = new OfxMessageBase();
	OfxMessageBase bankBlock = new OfxMessageBase();
	ProfileBlock profileBlock = new ProfileBlock(true);
	Block160 block160 = new Block160();
	Block161 block161 = new Block161();
	OfxMessageBase trailerBlock = new OfxMessageBase();
	
	public OfxMessageBuilder()
		{
		tag = 0x30;
		block160.tag = 0xa0;
		block161.setPresent(false);
		}
	
	@Override
	public void encode(DerReader stream) throws ErrorUtils
		{
		DerReader sub = new DerReader();
		signonBlock.encode(sub);
		bankBlock.encode(sub);				
		profileBlock.encode(sub);		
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
		trailerBlock.encode(sub);
		sub.wrap(tag);
		stream.append(sub.getData(), sub.getOffset(), sub.getLength());
		}
	
	@Override
	public void decode(DerReader stream) throws ErrorUtils
		{
		DerReader sub = stream.openSequence();
		readHeader(sub);
		signonBlock.decode(sub);
		bankBlock.decode(sub);
		profileBlock.decode(sub);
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
		trailerBlock.decode(sub);
		sub.closeSequence();
		}
		
	}
