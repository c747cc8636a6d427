package TorraRex;

class OfxMessageBuilder 
	extends OfxMessageBase 
	{
	
	SignonBlock signonBlock = new SignonBlock();
	BankBlock bankBlock = new BankBlock();
	ProfileBlock profileBlock = new ProfileBlock(true);
	Block160 block160 = new Block160();
	Block161 block161 = new Block161();
	TrailerBlock trailerBlock = new TrailerBlock();
	
	public OfxMessageBuilder()
		{
		messageType = 0x30;
		block160.messageType = 0xa0;
		block161.setPresent(false);
		}
	
	@Override
	public void write(DerReader stream) throws ErrorUtils
		{
		DerReader sub = new DerReader();
		signonBlock.write(sub);
		bankBlock.write(sub);				
		profileBlock.write(sub);		
		if (block160.isPresent())
			{
			block160.setBlockId(0xa0);
			block160.write(sub);
			}
		if (block161.isPresent())
			{
			block161.setBlockId(0xa1);
			block161.write(sub);
			}
		trailerBlock.write(sub);
		sub.writeInt(messageType);
		stream.writeTag(sub.getBytes(), sub.getTagCode(), sub.getTagClass(), sub.getLength());
		}
	
	@Override
	public void read(DerReader stream) throws ErrorUtils
		{
		DerReader sub = stream.readSub();
		readHeader(sub);
		signonBlock.read(sub);
		bankBlock.read(sub);
		profileBlock.read(sub);
		if (sub.peekTag() == 0xa0)
			{
			block160.setPresent(true);
			block160.read(sub);
			}
		else
			{
			block160.setPresent(false);
			}
		if (sub.peekTag() == 0xa1)
			{
			block161.setPresent(true);		
			block161.read(sub);
			}
		else
			{
			block161.setPresent(false);				
			}
		trailerBlock.read(sub);
		sub.close();
		}
		
	}
