package TorraRex;

/** The base of the adapters. */
class AdapterBase {
}
