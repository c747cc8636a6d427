package TorraRex;

/**
 * The base of {@link ExtendedWriter}; no caller uses a member of either.
 */
class BaseWriter {
}
