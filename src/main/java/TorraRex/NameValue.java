package TorraRex;

/**
 * A named field with a text value.
 *
 * @see RecordItem
 *
 */
public class NameValue extends RecordItem
{
    private String name = "";
    private String text = "";

    public NameValue() {
        this("", "");
    }
    /**
     *
     * Constructor taking name and value strings.
     *
     * @param name
     *            Name of the field
     * @param value
     *            Value of the field
     */
    public NameValue(final String name, final String value)
    {
        super();
        this.name = name;
        this.text = value;
    }

    /**
     * Set name.
     */
    public void setName(final String name)
    {
        this.name = name;
    }

    /**
     * Get name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Set text of the field.
     */
    public void setText(final String text)
    {
        this.text = text;
    }

    /**
     * Get the text of the field.
     */
    public String getText()
    {
        return text;
    }

    /**
     * Append text to the existing text, separated by a space.
     */
    public void appendText(final String val)
    {
        if (text.length() > 0) {
            text += " ";
        }
        text += val;
    }


    /**
     *
     * Determine if name passed in matches this field's name, ignoring case.
     *
     * @param name
     *            Name to compare to
     * @return boolean True if names match; false otherwise
     */
    public boolean nameMatches(final String name)
    {
        return name.equalsIgnoreCase(this.name);
    }
}
