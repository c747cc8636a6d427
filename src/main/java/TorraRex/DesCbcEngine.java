/*
 * Runs DES in a chained, padded block mode: the key is expanded into a schedule once, and each
 * block is passed with that schedule and a two-int feedback state, starting at zero, to DesCore.
 */
package TorraRex;

class DesCbcEngine extends BlockMode {
   private int[] keySchedule;
   private int[] feedback;

   DesCbcEngine(byte[] key, byte[] iv, int offset, int length) {
      super(iv, 8, 8, offset, length);
      this.keySchedule = SingleKeyCipher.expandKey(key);
      this.feedback = new int[2];
      this.feedback[1] = this.feedback[0] = 0;
      this.initialized = true;
      this.padded = this.chained = true;
   }

   @Override
   protected void processBlock() throws Exception {
      DesCore.cryptBlock(this.block, this.keySchedule, this.feedback);
   }
}
