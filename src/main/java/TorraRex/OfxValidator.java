/*
 * A public marker interface that declares no methods for implementers.
 */
package TorraRex;

public interface OfxValidator {
}
