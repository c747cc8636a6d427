/*
 * An XML element name with its prefix and namespace URI, plus an ordered attribute list that may
 * hold repeated names.
 */
package TorraRex;

import java.util.Vector;

public class XmlElement {
   public String localName;
   public String prefix;
   public String uri;
   public boolean required;
   public Vector attributes = new Vector();

   public XmlElement() {
      this("", "", "");
   }

   public XmlElement(String prefix, String localName, String uri) {
      this.localName = localName;
      this.uri = uri;
      this.prefix = prefix;
   }

   public String getQualifiedName() {
      // An empty prefix gives the bare local name; prefix "x" with local name "item" gives
      // "x:item".
      return this.prefix.length() > 0 ? this.prefix + ":" + this.localName : this.localName;
   }

   public XmlAttribute addAttribute(String name, String value) {
      XmlAttribute attribute = new XmlAttribute(value, name);
      this.attributes.add(attribute);
      return attribute;
   }

   public XmlAttribute findAttribute(String name) {
      // Searches from the last attribute back, so with a repeated name the most recently added one
      // is returned; returns null when none matches.
      for(int i = this.attributes.size() - 1; i >= 0; --i) {
         XmlAttribute attribute;
         if ((attribute = (XmlAttribute)this.attributes.get(i)).getName().equals(name)) {
            return attribute;
         }
      }

      return null;
   }
}
