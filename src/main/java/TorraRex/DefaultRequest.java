/*
 * Package-private request class that adds nothing to the request base it extends.
 */
package TorraRex;

class DefaultRequest extends RequestBase {
}
