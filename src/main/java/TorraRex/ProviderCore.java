package TorraRex;

/** The base of the providers. */
class ProviderCore {
}
