/*
 * Runs BlockMode's processing with SingleKeyCipher as the block function: the key is expanded into
 * a schedule once in the constructor, and processBlock applies cryptBlock to BlockMode's current
 * block with that schedule.
 */
package TorraRex;

//**************************************************************************
/**
 * @exclude
 */
class CtrModeCipher extends BlockMode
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
    keySchedule = SingleKeyCipher.expandKey(key);
    // Both BlockMode flags are set here because the key and IV are supplied at construction.
    initialized = true;
    keySet = true;
  }

  @Override
  protected void processBlock() throws Exception
  {
    SingleKeyCipher.cryptBlock(block, keySchedule);
  }
}
