/*
 * Three change kinds; fromName throws IllegalArgumentException for unknown names.
 */
package TorraRex;

enum ChangeKind
	{
		ADD, REMOVE, STAR;
		public static final ChangeKind[] getValues(){ return values().clone(); }
		public static ChangeKind fromName(String name){ return Enum.valueOf(ChangeKind.class, name); }
	}//ChangeKind
