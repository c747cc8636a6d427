/*
 * Helpers that turn text into JSON fragments: a date in the \/Date(millis)\/ form, a boolean
 * literal, and an escaped string body.
 */
package TorraRex;

class JsonUtil {
   public static final String VERSION_1_0 = "1.0";
   public static final String VERSION_2_0 = "2.0";
   public static final String VERSION_3_0 = "3.0";
   public static String JSON_CONTENT_TYPE = "application/json";
   private static final long DOTNET_EPOCH_TICKS = 621355968000000000L;

   public static String toJsonDate(String text) {
      long millis = 0L;

      try {
         // Ticks minus this constant, divided by 10000, gives the milliseconds since 1970 again;
         // text that does not parse leaves millis at 0.
         millis = (DateParser.parse(text).getTicks() - DOTNET_EPOCH_TICKS) / 10000L;
      } catch (Exception e) {
      }

      // An unparsable date therefore comes out as \/Date(0)\/ rather than an error.
      return "\\/Date(" + millis + ")\\/";
   }

   public static String toJsonBoolean(String text) {
      try {
         // Any exception from the conversion yields "false" instead of propagating.
         return StringUtils.toBoolean(text, false) ? "true" : "false";
      } catch (Exception e) {
         return "false";
      }
   }

   /**
    * Escapes quote, backslash, forward slash and the \n \r \t \b \f controls, and copies every
    * other character unchanged; e.g. a"b/c becomes a\"b\/c.
    */
   public static String escapeJson(String text) {
      String result = "";

      for(int i = 0; i < text.length(); ++i) {
         char c;
         if ((c = text.charAt(i)) == '"') {
            result = result + "\\\"";
         } else if (c == '\n') {
            result = result + "\\n";
         } else if (c == '\r') {
            result = result + "\\r";
         } else if (c == '\t') {
            result = result + "\\t";
         } else if (c == '\b') {
            result = result + "\\b";
         } else if (c == '\f') {
            result = result + "\\f";
         } else if (c == '/') {
            result = result + "\\/";
         } else if (c == '\\') {
            result = result + "\\\\";
         } else {
            result = result + c;
         }
      }

      return result;
   }
}
