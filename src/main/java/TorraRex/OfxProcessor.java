/*
 * Interface that joins the transform and validator contracts into one type, with no members of its
 * own.
 */
package TorraRex;

public interface OfxProcessor extends OfxTransform, OfxValidator {
}
