/*
 * Formatter that base64-decodes the attribute value and returns the result; it reads no
 * parameters.
 */
package TorraRex;

public class Base64DecodeFunction extends FormatterBase implements FunctionExecutor {
    public String describe() {
        return "<rsb:info title = '[rss:attr | base64decode()]' desc='Converts the attribute value to an base-64-decoded string.'>" +
            "<ns prefix=String         name=http://www.formatters.example/formatters/string />" +
            "<output desc='The result of base-64 decoding.'/>" +
            "</rsb:info>";
    }

    @Override
    public String format(String attrValue, String[] parameters) throws FormatterException {
        // Call the formatter's functionality.
        if (StringUtils.isEmpty(attrValue)) {
            // An empty value returns an empty string without reaching the decoder.
            return "";
        } else {
            return StringUtils.base64Decode(attrValue);
        }
    }
}
