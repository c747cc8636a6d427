package TorraRex;

/**
 * The base contract of {@link XmlWriter}; it adds no member of its own.
 */
interface XmlWriterBase {
}
