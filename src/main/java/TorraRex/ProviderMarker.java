/*
 * Empty marker interface; implementing it adds no methods.
 */
package TorraRex;

public interface ProviderMarker {

}
