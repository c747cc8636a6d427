package TorraRex;

/** An OFX statement, as a StatementVisitor receives it (not a JDBC statement). */
class Statement {
}
