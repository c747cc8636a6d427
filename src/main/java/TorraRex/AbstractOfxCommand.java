package TorraRex;

/*
 * Base class of the OFX commands.
 */
public abstract class AbstractOfxCommand extends OfxCommandBase {
}
