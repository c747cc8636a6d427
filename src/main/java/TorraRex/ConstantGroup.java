/*
 * An empty public class that declares no members.
 */
package TorraRex;

public class ConstantGroup {
}
