/*
 * Base64-encodes bytes pulled from the stream's input buffer, driven by encodeData as a small
 * state machine, and passes encoded output to an optional listener while counting bytes written.
 */
package TorraRex;

class EncodingOutputStream extends BaseStream implements EncodingStream {
   private int blockSize = 16;
   private Base64Encoder encoder = null;
   private OutputListener listener = null;

   public EncodingOutputStream(int blockSize) {
      this.blockSize = blockSize;
      this.state = 0;
      this.inputBuffer = new ByteArrayBuffer();
      this.initialize();
   }

   /**
    * The first call, in state 0, creates the encoder sized by length, or by 4096 when length is 0
    * or less, and then drains input. State 1 finishes the encoder once and moves to state 2, after
    * which every call returns 0 and does nothing.
    */
   @Override
   public int encodeData(byte[] data, int offset, int length) throws ErrorUtils {
      try {
         // state 0: start encoding, 1: finish, 3: encoding in progress
         switch(this.state) {
         case 0:
            this.state = 3;
            this.encoder = new Base64Encoder(null, this.blockSize, this, length > 0 ? length : 4096);
            break;
         case 1:
            if (this.encoder == null) {
               this.encoder = new Base64Encoder(null, this.blockSize, this, length);
            }

            this.encoder.finish();
            this.state = 2;
            return 0;
         case 3:
            break;
         default:
            return 0;
         }

         // While suspended, input stays buffered for a later call; otherwise bytes are read until
         // readByte returns -1.
         if (!this.isSuspended()) {
            while(true) {
               int value = this.readByte();
               if (value == -1) {
                  return 0;
               }

               this.encoder.write(value);
            }
         }

         return 0;
      } catch (Exception e) {
         throw new ErrorUtils(104, "Error encoding data.");
      }
   }

   public void setListener(OutputListener listener) {
      this.listener = listener;
   }

   /**
    * An exception from the listener is swallowed so encoding goes on, and bytesWritten grows by
    * length whether or not a listener is set.
    */
   public void notifyListener(byte[] data, int offset, int length) {
      if (this.listener != null) {
         try {
            this.listener.onData(data, offset, length);
         } catch (Exception e) {
         }
      }

      this.bytesWritten += length;
   }
}
