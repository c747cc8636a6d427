/*
 * Formatter that turns an attribute value into a file name by truncating it, replacing forbidden
 * characters with underscores and lowercasing the result.
 */
package TorraRex;

public class ToFileNameFormatter extends FormatterBase implements FunctionExecutor {
   public String describe() {
      return "<rsb:info title='[rss:attr | tofilename()]' desc='Converts the attribute value to a valid file name (replaces invalid characters with _).'><ns prefix='Path'           name=http://www.rssbus.com/formatters/path /><output desc='A valid file name.'/></rsb:info>";
   }

   @Override
   public String format(String value, String[] args) throws OfxException2 {
      char[] invalidChars = new char[]{'"', ':', '/', '*', '<', '>', '?', '\\', '|'};
      String result;
      // null passes through as null; an empty string takes the dots-only branch and stays empty.
      if (value == null) {
         result = null;
      } else if (value.replaceAll("\\.", "").equals("")) {
         // a name made only of dots becomes the same number of underscores
         result = "";

         for(int i = 0; i < value.length(); ++i) {
            result = result + '_';
         }
      } else {
         int j;
         // The value is cut to 255 characters before replacement, so the result is never longer
         // than that.
         if (value.length() > 255) {
            value = value.substring(0, 255);
         }

         result = "";

         for(int i = 0; i < value.length(); ++i) {
            // The inner loop stops at the first matching forbidden character, and j reaching the
            // array length means none matched; e.g. "A:b.TXT" becomes "a_b.txt".
            for(j = 0; j < invalidChars.length && value.charAt(i) != invalidChars[j]; ++j) {
            }

            if (j != invalidChars.length) {
               result = result + "_";
            } else {
               result = result + value.charAt(i);
            }
         }

         result = result.toLowerCase();
      }

      return result;
   }
}
