/*
 * Declares an OfxVisitorWriter subclass that adds no members of its own.
 */
package TorraRex;

class OfxSessionBase extends OfxVisitorWriter
{
}
