/*
 * ScriptTag subtype with no members of its own, distinguishable only by type.
 */
package TorraRex;

class PlaceholderTag extends ScriptTag {
}
