package TorraRex;

import java.util.Enumeration;

class NotEqualsTag extends CompareTag {
    public NotEqualsTag(TagNode context) throws TemplateException {
        this.context = context;
        body = null;
        int i = 0;
        Enumeration enumeration = this.context.attributes.elements();
        while(enumeration.hasMoreElements())
        {
            TagAttribute prop = (TagAttribute)enumeration.nextElement();
            String attrName = prop.getName();
            String attrValue = prop.getValue();
            if(attrName.equalsIgnoreCase("attr"))
                attr = new Expression(attrValue, this.context);
            else
            if(attrName.equalsIgnoreCase("value"))
                value = new Expression(attrValue, this.context);
            else
            if(attrName.equalsIgnoreCase("item"))
                item = new Expression(attrValue, this.context);
            else
            if(attrName.equalsIgnoreCase("action"))
                action = attrValue;
            else
                throw new TemplateException("rsb:notequals", "Unknown attribute " + attrName + ".", this.context);
            i++;
        }

        tagName = "notequals";
        if(attr == null || value == null)
            throw new TemplateException("rsb:notequals", "Attribute 'attr' and 'value' must be specified for rsb:notequal.", this.context);
        else
            return;
    }
}
