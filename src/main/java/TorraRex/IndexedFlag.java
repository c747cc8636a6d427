/*
 * Pairs an int index with a visited flag that starts false.
 */
package TorraRex;

class IndexedFlag
{
	int index;
	boolean visited = false;

	IndexedFlag(int i)
	{
		index = i;
	}
}
