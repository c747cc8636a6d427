package TorraRex;

/** The base of the abstract providers. */
class ProviderModule {
}
