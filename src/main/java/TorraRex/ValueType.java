/*
 * An empty interface that declares no methods or constants.
 */
package TorraRex;

interface ValueType {
}
