package TorraRex;

/** The position of a result-set reader in the records it reads. */
class RecordCursor {
}
