/*
 * Formats a record as a bare HTML page: the header and footer open and close the body, and
 * formatAttributes emits a two-column table of attribute names and values, sorted by name, with
 * both columns escaped.
 */
package TorraRex;

import java.util.Arrays;

class HtmlTableFormatter implements FormatHandler {
   public String footer() throws OfxException2 {
      return "</body></html>";
   }

   public String header(Record record, String[] names) throws OfxException2 {
      return "<html><body>";
   }

   public String formatAttributes(Record record) throws OfxException2 {
      String html = "<table>";
      String[] names;
      Arrays.sort(names = record.getAttributeNames());

      for(int i = 0; i < names.length; ++i) {
         // Only the first value of each attribute is shown, fetched under the name with a "#1"
         // suffix.
         String value = record.getAttribute(names[i] + "#1");
         html = html + "<tr><td>" + AbstractFormatter.escape(names[i]) + "</td><td>" + AbstractFormatter.escape(value) + "</td></tr>";
      }

      return html + "</table>";
   }

   public String getInfoXml() {
      return "<rsb:info title='[item.*]' desc='Formats the attributes of an item as a HTML table.'/>";
   }
}
