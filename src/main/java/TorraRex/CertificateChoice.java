/*
 * Holds one of two ASN.1 alternatives, a plain certificate sequence or a context-tagged extended
 * certificate, and delegates encoding and decoding to whichever is set. Decoding picks the
 * alternative from the first tag and may be called again on the same object. The chosen flag keeps
 * that choice across calls, and after each call the content length, offset and completion state
 * are copied from the alternative.
 */
package TorraRex;

class CertificateChoice extends OfxWriterBase {
   CertificateAsn sequence = null;
   ExtendedCertificateAsn tagged = null;
   private boolean chosen = false;

   public CertificateChoice() {
   }

   @Override
   public void encode(OfxVisitor visitor) throws OfxException {
      // Encoding needs at least one alternative; when both are set, the sequence is the one
      // written.
      if(this.sequence == null && this.tagged == null) {
         throw new OfxException(226, "None of the choices were specified in ExtendedCertificateOrCertificate.");
      } else {
         if(this.sequence != null) {
            this.sequence.encode(visitor);
         } else if(this.tagged != null) {
            this.tagged.encode(visitor);
         }

      }
   }

   @Override
   public int decode(byte[] buffer, int offset) {
      // Once complete, later calls consume nothing and return the offset unchanged.
      if(this.complete) {
         return offset;
      } else {
         if(!this.chosen) {
            this.sequence = null;
            this.tagged = null;
            // With no bytes left nothing is chosen yet, so a later call with more data can still
            // make the choice.
            if(offset >= buffer.length) {
               return offset;
            }

            // 160 is the context-specific [0] tag, 48 a plain SEQUENCE
            if(peekTag(buffer, offset) == 160) {
               this.tagged = new ExtendedCertificateAsn();
               this.chosen = true;
            } else {
               if(peekTag(buffer, offset) != 48) {
                  throw new OfxException(222, "Unrecognized ASN type found in ExtendedCertificateOrCertificate.");
               }

               this.sequence = new CertificateAsn();
               this.chosen = true;
            }
         }

         // The chosen element's progress is mirrored into this object so callers can treat it like
         // the element itself.
         if(this.tagged != null) {
            offset = this.tagged.decode(buffer, offset);
            this.contentLength = this.tagged.contentLength;
            this.contentOffset = this.tagged.contentOffset;
            this.complete = this.tagged.complete;
         } else if(this.sequence != null) {
            offset = this.sequence.decode(buffer, offset);
            this.contentLength = this.sequence.contentLength;
            this.contentOffset = this.sequence.contentOffset;
            this.complete = this.sequence.complete;
         }

         return offset;
      }
   }
}
