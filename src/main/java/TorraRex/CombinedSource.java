/*
 * Joins DataProvider and ResponseListener2 into one type without adding members.
 */
package TorraRex;

public interface CombinedSource extends DataProvider, ResponseListener2
{
}
