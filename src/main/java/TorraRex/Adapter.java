/*
 * Declares an empty subclass whose behavior all comes from AdapterBase.
 */
package TorraRex;

class Adapter extends AdapterBase
{
}
