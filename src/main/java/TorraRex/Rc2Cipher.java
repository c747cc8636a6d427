/*
 * DER encoding of RC2 parameters: a version value tied to the effective key size plus an IV,
 * written as a sequence under tag 48 and read back in the same field order.
 */
package TorraRex;

class Rc2Cipher extends OfxMessageBase {
   public static final int KEY_ERROR_CODE = 223;
   Rc2Params parameters = new Rc2Params();
   OctetString iv = new OctetString();

   public Rc2Cipher() {
      this.tag = 48;
   }

   // maps effective key bits to the RC2 parameter version value
   public void setKeySize(int keyBits) throws ErrorUtils {
      // Only 40, 64 and 128 bits are accepted; any other size throws code 223 and leaves the
      // version unchanged.
      switch(keyBits) {
      case 40:
         this.parameters.version = 160;
         break;
      case 64:
         this.parameters.version = 120;
         break;
      case 128:
         this.parameters.version = 58;
         break;
      default:
         throw new ErrorUtils(KEY_ERROR_CODE, "Unsupported key size for RC2.");
      }

   }

   /**
    * Inverse of setKeySize; a decoded version outside the three known values throws code 223.
    */
   public int getKeySize() throws ErrorUtils {
      switch(this.parameters.version) {
      case 58:
         return 128;
      case 120:
         return 64;
      case 160:
         return 40;
      default:
         throw new ErrorUtils(KEY_ERROR_CODE, "Unsupported key size for RC2.");
      }
   }

   @Override
   public void encode(DerReader target) throws ErrorUtils {
      // The fields are encoded into a separate reader first, so the whole sequence can be wrapped
      // in its tag before it is appended to the target.
      DerReader sequence = new DerReader();
      // The parameter version is written before the iv; decode reads them in the same order.
      this.parameters.encode(sequence);
      this.iv.encode(sequence);
      sequence.wrap(this.tag);
      target.append(sequence.getData(), sequence.getOffset(), sequence.getLength());
   }

   @Override
   public void decode(DerReader source) throws ErrorUtils {
      DerReader sequence = source.openSequence();
      // The sequence header is consumed before the parameter and IV fields are read.
      this.readHeader(sequence);
      this.parameters.decode(sequence);
      this.iv.decode(sequence);
      sequence.closeSequence();
   }
}
