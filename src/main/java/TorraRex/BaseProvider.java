/*
 * Abstract extension point over ProviderModule that adds no members of its own.
 */
package TorraRex;

public abstract class BaseProvider
    extends ProviderModule {
}
