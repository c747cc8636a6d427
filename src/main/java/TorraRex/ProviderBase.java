/*
 * Concrete subclass of ProviderCore that adds no members.
 */
package TorraRex;

public class ProviderBase extends ProviderCore {
}
