/*
 * Checks the gettablecolumns operation, run through TablesTest.main with the standard registry
 * against the catalog's table scripts, along with the Token and UnaryOperation pieces of the
 * expression code. Each column row comes back as a comma-joined name=value string, so assertions
 * compare whole rows or parts of them. Unknown tables and connections raise CatalogException,
 * whose source names the operation.
 */
package TorraRex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class SchemaTest {

	@Test
	void gettablecolumnsListsColumnsFromScriptInfo() throws Exception {
		// BankTransactions yields 17 rows. Ordinals are 1-based, so Amount at list index 2 has
		// ordinal 3.
		List<String> rows = TablesTest.main(OperationRegistry.standard(), "", "gettablecolumns", "table=BankTransactions");
		assertEquals(17, rows.size());
		assertEquals("type=column, columnname=Id, datatype=string, ordinal=1, iskey=true, tablename=BankTransactions,"
			+ " columnsize=2000, isnullable=false, isreadonly=true,"
			+ " description=Id assigned for the transaction by the financial institution., scale=6, precision=38,"
			+ " info:required=false", rows.get(0));
		assertTrue(rows.get(2).contains("columnname=Amount, datatype=double, ordinal=3, iskey=false"), rows.get(2));
		assertTrue(rows.get(2).contains("isnullable=true"), rows.get(2));
	}

	@Test
	void gettablecolumnsListsPseudoColumnsAndNamesUnknownTable() throws Exception {
		// The two rows are the read-file and write-file pseudocolumns. The lowercase table name
		// still matches, as tablename=Accounts in the result shows.
		List<String> rows = TablesTest.main(OperationRegistry.standard(), "", "gettablecolumns", "table=accounts",
			"listpseudocolumns=true", "connection=ofx");
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).startsWith("type=pseudocolumn, columnname=OFXReadFile, datatype=string, ordinal=1"));
		assertTrue(rows.get(1).contains("columnname=OFXWriteFile, datatype=string, ordinal=2, iskey=false, tablename=Accounts"));
		CatalogException e = assertThrows(CatalogException.class,
			() -> TablesTest.main(OperationRegistry.standard(), "", "gettablecolumns", "table=Nope"));
		assertEquals("gettablecolumns", e.getSource());
		assertEquals("No table is named [Nope].", e.getMessage());
		assertThrows(CatalogException.class,
			() -> TablesTest.main(OperationRegistry.standard(), "", "gettablecolumns", "table=Accounts", "connection=none"));
	}

	@Test
	void tokenMatchesAndResolvesParameters() {
		Token name = new Token("@Account", TokenType.Identifier);
		assertTrue(name.isVariable());
		assertTrue(Token.QUESTION.isVariable());
		assertFalse(new Token("@x", TokenType.Operator).isVariable());
		// In positional mode a variable becomes ?; otherwise its @ is replaced by the context's
		// prefix.
		assertEquals("?", name.resolve(new ParameterContext(true, ":")));
		assertEquals(":Account", name.resolve(new ParameterContext(false, ":")));
		assertEquals("col", new Token("col", TokenType.Identifier).resolve(new ParameterContext(true, ":")));

		assertTrue(new Token("select", TokenType.Identifier).matchesIdentifier("SELECT"));
		// With the extra boolean set, matchesIdentifier fails even for identical text.
		assertFalse(new Token("select", true, TokenType.Identifier).matchesIdentifier("select"));
		assertFalse(new Token("=", TokenType.Identifier).matchesOperator("="));
		assertTrue(new Token("=", TokenType.Operator).matchesOperator("="));
		// Equality and hash ignore the letter case of the text but not the token type.
		assertEquals(new Token("null", TokenType.Null), Token.NULL);
		assertEquals(new Token("NULL", TokenType.Null).hashCode(), Token.NULL.hashCode());
		assertNotEquals(new Token("NULL", TokenType.Identifier), Token.NULL);
		assertTrue(Token.EMPTY.isEmpty());

		assertNull(Token.NULL.toValue());
		assertEquals(Boolean.TRUE, new Token(" True ", TokenType.Bool).toValue());
		// Text that trims to true in any case gives TRUE; yes gives FALSE.
		assertEquals(Boolean.FALSE, new Token("yes", TokenType.Bool).toValue());
		assertEquals("42", new Token("42", TokenType.Identifier).toValue());
	}

	@Test
	void unaryOperationNegatesItsOperandAtItsOwnPrecedence() throws Exception {
		ArithmeticExpression five = new ArithmeticExpression(1) {
			protected Object evaluate(String[] variables) {
				return "5";
			}
		};
		// The precedence passed last (4) is what getPrecedence reports. The operand's string is
		// read as a number, so the result is a double.
		UnaryOperation negate = new UnaryOperation(11, five, 4);
		assertEquals(-5.0, negate.evaluate(new String[0]));
		assertEquals(4, negate.getPrecedence());
	}
}
