package TorraRex;

/** The base of the requests. */
class RequestBase {
}
