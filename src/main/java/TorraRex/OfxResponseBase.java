/*
 * Declares an OfxResponseParser subclass that adds no members of its own.
 */
package TorraRex;

class OfxResponseBase extends OfxResponseParser
{
}
