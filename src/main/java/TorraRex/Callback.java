/*
 * Declares no methods; it serves as a shared type for implementers.
 */
package TorraRex;

public interface Callback {
}
