package TorraRex;

class OfxCryptoBase extends OfxCryptoKeyBase {
}
