/*
 * Pair subclass that adds nothing beyond the ObjectPair constructor.
 */
package TorraRex;

public class ObjectPair2 extends ObjectPair
{
	public ObjectPair2(Object elementA, Object elementB) 
	{
		super(elementA, elementB);
	}
}
