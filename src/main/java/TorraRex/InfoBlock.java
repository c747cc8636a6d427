package TorraRex;

import java.util.Hashtable;
import java.util.Vector;

/** The rsb:info of a script file, its attribute names in lower case, with the tables that the file defines. */
class InfoBlock {

	final Hashtable<String, String> attributes = new Hashtable<String, String>();
	final Vector<ScriptTable> tables = new Vector<ScriptTable>();
}
