/*
 * Encrypts written data in 16-byte blocks into a ByteSink and ends the output with an
 * authentication code. The constructor derives the keys, then writes the salt and password
 * verifier ahead of any data. write encrypts whole blocks at once and keeps any remainder in
 * pBlock, with nPad counting its bytes, until a later write completes it or finishEncryption
 * writes it out. Each encrypted block is also passed to mac.process, and finishEncryption appends
 * the first 10 bytes of the finished MAC and sets finished, after which write throws.
 */
package TorraRex;

import java.io.IOException;

//**************************************************************************
/**
 * @exclude
 */
class ZipAesOutputStream implements ByteSink
{
  public static final int BLOCK_SIZE = 16;

  ByteSink out = null;
  byte[] aesKey = null;
  byte[] macKey = null;
  byte[] salt = null;
  byte[] passwordVerifier = null;
  AesCipher aes = null;
  MacEngine mac = null;
  int bytesWritten = 0;
  boolean finished = false;
  byte[] pBlock = new byte[BLOCK_SIZE];
  int nPad = 0;

  /**
   * The salt, both keys and the verifier all come from the one derive call; failures building the
   * cipher or MAC are rethrown as IOException.
   */
  private void initKeys(int bits, byte[] password, KeyDeriver algo) throws Exception
  {
    algo.derive(password, new KeyStrength(bits));
    salt = algo.getSalt();
    aesKey = algo.getAesKey();
    macKey = algo.getMacKey();
    passwordVerifier = algo.getPasswordVerifier();

    // Create the cipher
    try
    {
      aes = new AesCipher(aesKey);
      mac = new MacEngine(macKey);
      mac.init();
    }
    catch (Exception ex)
    {
      throw new IOException(ErrorUtils.messageOf(ex));
    }
  }

  public ZipAesOutputStream(ByteSink output, int bits, byte[] password, KeyDeriver algo)
    throws IOException
  {
    out = output;
    try
    { 
      initKeys(bits, password, algo);
    }
    catch (Exception ex)
    {
      throw new IOException(ErrorUtils.messageOf(ex));
    }
    output.write(salt, 0, salt.length);
    output.write(passwordVerifier, 0, passwordVerifier.length);
    // The salt and verifier bytes are counted in bytesWritten.
    bytesWritten += salt.length + passwordVerifier.length;
  }

  public int getBytesWritten()
  {
    return bytesWritten;
  }

  /**
   * Auto-flush has no effect on this stream.
   */
  public void setAutoFlush(boolean autoFlush)
  {
  }

  public void write(byte[] b, int off, int len) throws IOException
  {
    if (finished)
      throw new IOException("Zip AES output was already finished.");
    try
    {
      // For example, with 10 bytes pending and a 20-byte write, add is 6: the block completes and
      // is written, and the remaining 14 bytes go through the branch below, leaving nPad at 14.
      if (nPad > 0) // Something was leftover from last write
      {
        int add = BLOCK_SIZE - nPad;
        // A write too short to complete the block is buffered whole, and len drops to 0.
        if (len < add) add = len;
        // Copy to remainder of pBlock
        System.arraycopy(b, off, pBlock, nPad, add);
        nPad += add;
        if (nPad == BLOCK_SIZE) // Got a full block
        {
          aes.transform(pBlock); // cypher in place
          mac.process(pBlock, 0, pBlock.length, pBlock, 0);
          out.write(pBlock, 0, BLOCK_SIZE);
          nPad = 0;
        }
        off += add;
        len -= add;
      }
      if (len > 0) // More to write
      {
        // full rounds len down to a multiple of 16: for len 40, full is 32 and 8 bytes are kept in
        // pBlock.
        int full = len - len % BLOCK_SIZE;
        if (full > 0) // Some full blocks
        {
          // A copy is encrypted because transform works in place, which would otherwise change the
          // caller's array.
          byte[] temp = ArrayUtil.copyRange(b, off, full);
          aes.transform(temp); // cipher in place
          mac.process(temp, 0, temp.length, temp, 0);
          out.write(temp, 0, temp.length);
        }
        // Copy final piece to pBlock
        System.arraycopy(b, off + full, pBlock, 0, len % BLOCK_SIZE);
        nPad = len % BLOCK_SIZE;
      }
    }
    catch (Exception ex)
    {
      throw new IOException(ErrorUtils.messageOf(ex));
    }
  }

  public void writeByte(int b) throws IOException
  {
    byte[] temp = new byte[1];
    temp[0] = (byte)b;
    write(temp, 0, 1);
  }

  public ByteSink getOutputStream() throws IOException
  {
    // Encryption is finished first, so the trailer is already written when the caller gets the
    // underlying sink.
    if (!finished) finishEncryption();
    return out;
  }

  private void finishEncryption() throws IOException
  {
    try
    {
      if (nPad > 0) // Something was leftover
      {
        // The whole 16-byte buffer is transformed, but only the nPad valid bytes go to the MAC and
        // to the output, so the last piece is not padded.
        aes.transform(pBlock);
        mac.process(pBlock, 0, nPad, pBlock, 0);
        out.write(pBlock, 0, nPad);
      }
      // Now output MAC value
      mac.update(ByteArrays.EMPTY, 0, 0);
      byte[] temp = MacUtil.finish(mac);
      // Only 10 bytes of the finished MAC are written, and those 10 are counted in bytesWritten.
      out.write(temp, 0, 10);
      bytesWritten += 10;
      finished = true;
    }
    catch (Exception ex)
    {
      throw new IOException(ErrorUtils.messageOf(ex));
    }    
  }

  public void finish() throws IOException
  {
    // A second call throws instead of writing another MAC.
    if (!finished) finishEncryption();
    else
      throw new IOException("Zip AES output was already finished.");
  }

  public void flush() throws IOException
  {
    out.flush();
  }

  public void writeString(String label) throws IOException
  {
    // This method, isSet and close are not supported and always throw.
    throw new IOException("Not supported.");
  }

  public boolean isSet(String label) throws IOException
  {
    throw new IOException("Not supported.");
  }

  public void close() throws IOException
  {
    throw new IOException("Not supported.");
  }

  public boolean isFinished()
  {
    return finished;
  }
}
