package TorraRex;

/** The kinds of a query's tokens. */
public enum TokenType {
	Identifier,
	Null,
	Operator,
	Bool
}
