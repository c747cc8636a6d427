/*
 * Lexical token made of text, a TokenType and a quoted flag, with shared constants for common
 * tokens. Equality ignores the case of the text and also compares type, but a plain String matches
 * on text alone. hashCode lowercases the text so it agrees with equals between tokens. resolve
 * turns variable tokens into a placeholder or a prefixed parameter name, as the ParameterContext
 * chooses, and toValue converts NULL and Bool tokens into Java values.
 */
package TorraRex;

public class Token
{
    public TokenType type;
    public String text = "";
    public boolean quoted = false;

    public static final Token EMPTY = new Token("", TokenType.Identifier);
    public static final Token NULL = new Token("NULL", TokenType.Null);
    public static final Token QUESTION = new Token("?", TokenType.Identifier);
    public static final Token OPEN_BRACE = new Token("{", TokenType.Identifier);
    public static final Token CLOSE_BRACE = new Token("}", TokenType.Identifier);

    public Token(String text, TokenType type)
    {
        this(text, false, type);
    }

    public Token(String text, boolean quoted, TokenType type)
    {
        super();
        this.type = type;
        this.text = text;
        this.quoted = quoted;
    }

    /**
     * Only an Identifier with empty text counts as empty; an empty Operator token does not.
     */
    public boolean isEmpty()
    {
        return this.equals(EMPTY);
    }

    @Override
    public String toString()
    {
        return text;
    }

    /**
     * A quoted token never matches, even when its text is equal, for example a quoted identifier
     * "select" against select.
     */
    public boolean matchesIdentifier(String ident)
    {
        if (type != TokenType.Identifier)
            return false;
        if (quoted)
            return false;
        return text.equalsIgnoreCase(ident);
    }

    public boolean matchesOperator(String ident)
    {
        if (type != TokenType.Operator)
            return false;
        if (quoted)
            return false;
        return text.equalsIgnoreCase(ident);
    }

    @Override
    public int hashCode()
    {
        // Text is lowercased before hashing so tokens that are equal apart from case hash alike.
        return 97 * (97 * 7 + type.hashCode()) + text.toLowerCase().hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof Token)
        {
            Token check = (Token) obj;
            // Both the text check and the type check must hold.
            return text.equalsIgnoreCase(check.text) & check.type == type;
        } else if (obj instanceof String)
        {
            String check = (String) obj;
            return text.equalsIgnoreCase(check);
        } else
        {
            return false;
        }
    }

    public boolean matches(Object value)
    {
        return equals(value);
    }

    public boolean isVariable()
    {
        // Since & binds tighter than ||, a token is a variable if it equals "?" as an Identifier,
        // or if it is any Identifier starting with "@", quoted or not.
        return equals(QUESTION) || type == TokenType.Identifier & text.startsWith("@");
    }

    public String resolve(ParameterContext context)
    {
        if (isVariable())
        {
            if (context.usesPlaceholders())
            {
                return QUESTION.text;
            } else
            {
                // The first character is dropped and the prefix is added: "@id" with prefix ":"
                // gives ":id", and "?" gives the prefix alone.
                return context.getParameterPrefix() + (text != null && text.length() > 0 ? text.substring(1) : text);
            }
        } else
        {
            return text;
        }
    }

    public Object toValue()
    {
        // This matches any Null-type token whose text is "null" in any case.
        if (this.equals(NULL))
        {
            return null;
        }
        if (type == TokenType.Bool)
        {
            if (text == null)
                return false;
            // Trimmed text is compared ignoring case, so " TRUE " gives true and any other text
            // gives false.
            if (sameText("true", text.trim()))
                return true;
            return false;
        }
        // Tokens of other types return their text unchanged.
        return text;
    }

    private static boolean sameText(String a, String b)
    {
        return (a.equalsIgnoreCase(b));
    }
}
