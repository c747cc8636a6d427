package TorraRex;

/** A data provider that takes one argument more than its info's inputs, which may be left out. */
interface OptionalArgProvider extends DataProvider {
}
