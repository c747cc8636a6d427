package TorraRex;

/**
 * A filter that a StreamSink applies to its output.
 */
interface OutputFilter {
}
