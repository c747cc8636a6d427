/*
 * Builds the handler for an rsb:null tag from the tag node's attributes. Attr and item become
 * expressions, action is kept as raw text, and any other name raises a TemplateException.
 */
package TorraRex;

import java.util.Enumeration;

class NullTagHandler extends TagHandler {

    public NullTagHandler(TagNode processor)
            throws TemplateException {
        this.processor = processor;
        parent = null;

        int count = 0;
        for (Enumeration<TagAttribute> e = processor.attributes.elements(); e.hasMoreElements(); ) {
            TagAttribute attr = e.nextElement();
            String k = attr.getName();
            String v = attr.getValue();

            // Names match case-insensitively, so ATTR and Attr are both accepted.
            if (k.equalsIgnoreCase("attr")) {
                attribute = new Expression(v, processor);
            } else if (k.equalsIgnoreCase("action")) {
                action = v;
            } else if (k.equalsIgnoreCase("item")) {
                item = new Expression(v, processor);
            } else {
                throw new TemplateException("rsb:null", "Unknown attribute " + k + ".", processor);
            }
            count++;
        }
        tagName = ("null");

        // At least one of attr or item must be present; a tag with only action is rejected.
        if (attribute == null && item == null) {
            throw new TemplateException("rsb:null", "Attribute \'attr\' must be specified for rsb:null.", processor);
        }

    }

}
