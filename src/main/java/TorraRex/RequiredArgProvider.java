package TorraRex;

/** A data provider that takes one argument more than its info's inputs, which must be given. */
interface RequiredArgProvider extends DataProvider {
}
