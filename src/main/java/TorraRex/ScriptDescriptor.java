package TorraRex;

import java.util.Vector;

/** A script file as the loader found it: the values of its info, its file, and the tables it defines. */
public class ScriptDescriptor {

	/** The values of a script's rsb:info, and its file's name and path. */
	public static class Info {
		public String title;
		public String description;
		public String version;
		public String product;
		public String configuration;
		public String company;
		public String copyright;
		public String keywords;
		public String url;
		public String fileName;
		public String path;
	}

	public final Info info = new Info();
	public final Vector<ScriptTable> tables = new Vector<ScriptTable>();
}
