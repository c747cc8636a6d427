/*
 * Models a DER SEQUENCE of three required members, an optional member tagged [0], two more
 * required members and an optional member tagged [1], in that fixed order. encode writes every
 * member into a fresh buffer, wraps it with this object's tag and appends the result to the
 * output. decode reads the members back in the same order inside the opened sequence. It decides
 * whether each optional member is present by peeking at the next tag.
 */
package TorraRex;

class TaggedSequence extends OfxMessageBase {
   OfxMessageBase header = new OfxMessageBase();
   OfxMessageBase body = new OfxMessageBase();
   OfxMessageBase signature = new OfxMessageBase();
   Block160 taggedFirst = new Block160();
   OfxMessageBase trailer = new OfxMessageBase();
   OfxMessageBase extension = new OfxMessageBase();
   Block161 taggedSecond = new Block161();

   public TaggedSequence() {
      // 48 is SEQUENCE; the optional members use context tags [0] (160) and [1] (161)
      this.tag = 48;
      this.taggedFirst.setPresent(false);
      this.taggedSecond.setPresent(false);
      this.taggedFirst.tag = 160;
      this.taggedSecond.tag = 161;
   }

   @Override
   public void encode(DerReader output) throws ErrorUtils {
      DerReader encoded = new DerReader();
      this.header.encode(encoded);
      this.body.encode(encoded);
      this.signature.encode(encoded);
      if(this.taggedFirst.isPresent()) {
         // The implicit tag is set just before encoding, so the optional member is written under
         // [0] in place of its own tag.
         this.taggedFirst.setImplicitTag(160);
         this.taggedFirst.encode(encoded);
      }

      this.trailer.encode(encoded);
      this.extension.encode(encoded);
      if(this.taggedSecond.isPresent()) {
         this.taggedSecond.setImplicitTag(161);
         this.taggedSecond.encode(encoded);
      }

      // Wrapping comes after all members are written, since the DER header needs the total content
      // length.
      encoded.wrap(this.tag);
      output.append(encoded.getData(), encoded.getOffset(), encoded.getLength());
   }

   @Override
   public void decode(DerReader input) throws ErrorUtils {
      DerReader reader = input.openSequence();
      this.readHeader(reader);
      this.header.decode(reader);
      this.body.decode(reader);
      this.signature.decode(reader);
      // Presence is reset on every decode, so a reused object reflects only the latest input.
      if(reader.peekTag() == 160) {
         this.taggedFirst.setPresent(true);
         this.taggedFirst.decode(reader);
      } else {
         this.taggedFirst.setPresent(false);
      }

      this.trailer.decode(reader);
      this.extension.decode(reader);
      if(reader.peekTag() == 161) {
         this.taggedSecond.setPresent(true);
         this.taggedSecond.decode(reader);
      } else {
         this.taggedSecond.setPresent(false);
      }

      reader.closeSequence();
   }
}
