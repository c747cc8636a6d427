/*
 * Concrete formatter that takes all of its behaviour from the abstract formatter it extends.
 */
package TorraRex;

public class DefaultFormatter extends AbstractFormatter {
}
