package TorraRex;

enum ChangeKind
	{
		ADD, REMOVE, STAR;
		public static final ChangeKind[] getValues(){ return (ChangeKind[]) values().clone(); }
		public static ChangeKind fromName(java.lang.String _n){ return Enum.valueOf(ChangeKind.class, _n); }
	}//ChangeKind
