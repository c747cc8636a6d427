/*
 * Package-private SessionHolder subclass that adds nothing to its parent.
 */
package TorraRex;

class DefaultSessionHolder extends SessionHolder {

}
