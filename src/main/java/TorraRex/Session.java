package TorraRex;

/** A data session that SessionHolder keeps. */
class Session {
}
