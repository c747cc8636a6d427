package TorraRex;

abstract class OfxCryptoBase extends AbstractKeyPair {
}
