/*
 * Single-method callback that takes a mail message and a statement.
 */
package TorraRex;

interface StatementVisitor
{
	public abstract void visit(MailMessage mailMessage, Statement statement)
			throws OfxException2;
}
