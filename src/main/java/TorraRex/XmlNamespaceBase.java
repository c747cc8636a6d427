package TorraRex;

/**
 * The base of {@link XmlNamespace}: it keeps Object's equality and may be cloned.
 */
abstract class XmlNamespaceBase implements Cloneable {
}
