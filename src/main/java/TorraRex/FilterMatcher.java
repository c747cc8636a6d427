/*
 * Decides whether a response matches a required name, category, subtype and user key by setting a
 * shared one-element flag, and separately gathers status lines in a buffer that reset clears.
 */
package TorraRex;

public class FilterMatcher implements ResponseListener {
   private StringBuffer buffer = new StringBuffer();
   private byte[] data;
   private String requiredCategory = "";
   private String requiredSubtype = "";
   private String requiredName = "";
   private String requiredSubject = "";
   private String category = "";
   private String subtype = "";
   private String name = "";
   private String description = "";

   public void reset() {
      this.buffer = new StringBuffer();
   }

   /**
    * Stores the latest response fields on every call, but tests them only while matched[0] is
    * false; when all four requirements are empty, nothing ever matches. Each non-empty requirement
    * must equal its field exactly, checked as name, then category, then subtype, then key. E.g.
    * with only category "A" required, any response in category "A" matches whatever its name.
    */
   public void handleResponse(byte[] data, String name, String category, String subtype, boolean[] matched) {
      this.data = data;
      this.name = name;
      this.category = category;
      this.subtype = subtype;
      if (!matched[0]) {
         if (this.requiredCategory.length() != 0 || this.requiredSubtype.length() != 0 || this.requiredName.length() != 0 || this.requiredSubject.length() != 0) {
            if (this.requiredName.length() == 0 || this.requiredName.equals(name)) {
               if (this.requiredCategory.length() == 0 || this.requiredCategory.equals(category)) {
                  if (this.requiredSubtype.length() == 0 || this.requiredSubtype.equals(subtype)) {
                     // The data is parsed as an OFX document only when a key is required and the
                     // other checks have passed; a parse failure counts as no match.
                     if (this.requiredSubject.length() != 0) {
                        try {
                           OfxDocument document = new OfxDocument(data);
                           if (!this.requiredSubject.equals(document.getKey())) {
                              return;
                           }
                        } catch (AppException e) {
                           return;
                        }
                     }

                     matched[0] = true;
                  }
               }
            }
         }
      }
   }

   public void reportStatus(String status) {
      // Each status gets a CRLF, so getStatus returns the lines in the order they arrived.
      this.buffer.append(status + "\r\n");
   }

   /** The status lines reported since the last reset, each ending with CRLF. */
   public String getStatus() {
      return this.buffer.toString();
   }

   public void setRequiredName(String name) {
      this.requiredName = name;
   }

   public void setRequiredCategory(String category) {
      this.requiredCategory = category;
   }

   public void setRequiredSubtype(String subtype) {
      this.requiredSubtype = subtype;
   }

   /** The user key (USERKEY) that the response's OFX document must hold. */
   public void setRequiredSubject(String subject) {
      this.requiredSubject = subject;
   }
}
