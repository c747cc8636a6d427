/*
 * Declares no members of its own, so it behaves exactly as BaseWriter within this package.
 */
package TorraRex;

class ExtendedWriter extends BaseWriter
{
}
