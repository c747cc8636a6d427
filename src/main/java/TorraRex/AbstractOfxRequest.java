/*
 * Abstract request type that adds no members to the base request class it extends.
 */
package TorraRex;

public abstract class AbstractOfxRequest extends BaseOfxRequest {
}
