package TorraRex;

/** The mail message that an OFX statement comes with, as a StatementVisitor receives it. */
class MailMessage {
}
