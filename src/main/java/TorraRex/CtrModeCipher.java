package TorraRex;

//**************************************************************************
/**
 * @exclude
 */
class CtrModeCipher extends CounterModeBase
{
  private int[] keySchedule;

  CtrModeCipher(byte[] key, byte[] iv,
    int initialIncreasingBlockOffset,
    int initialIncreasingBlockSize)
  {
    super(
      iv, 
      8, 
      8, 
      initialIncreasingBlockOffset, 
      initialIncreasingBlockSize);
    keySchedule = BlockTransform.expandKey(key);
    ready = true;
    keyed = true;
  }

  @Override
  protected void transformBlock() throws Exception
  {
    BlockTransform.encrypt(block, keySchedule);
  }
}
