package TorraRex;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A class to handle the RSSBus profile. Encapsulates the path to the profile.
 */
public class RssBusProfile implements ProcedureInfo {
	public static final String PROFILE_ROOT = "RSSBusGlobalProfile";
	private static final String NAMESPACE = "http://www.rssbus.com/ns?Profile/v2/";
	public static final String DEFAULT_PATH = "WEB-INF/RSSBus.xml";
	private String profilePath;
	private Hashtable cache = null;

	/**
	 * Create a RSSBusProfile.
	 */
	public RssBusProfile(String sAppRealPath) {
		ServerContext ctx = ThreadContext.getContext();
		if (ctx != null) {
			profilePath = ctx.mapPath("~/" + DEFAULT_PATH);
		} else if (sAppRealPath != null) {
			profilePath = PathUtils.combine(sAppRealPath, DEFAULT_PATH);
		} else {
			profilePath = DEFAULT_PATH;
		}
	}

	// request handler
	// called for 'get', 'update', 'delete' and replace operations.
	public void handleRequest(RequestContext req) throws OfxException2 {
		String action = req.getInput("action");
		if (!action.equals("get")) {
			String[] profileParams = req.getInputs().findNames("profile:*");

			// update
			if (action.equals("update")) {
				Hashtable profile = loadProfile();
				for (int i = 0; i < profileParams.length; i++) {
					String key = profileParams[i];
					key = key.substring("profile:".length()).toLowerCase();
					profile.put(key, req.getInput(profileParams[i]));
				}
				saveProfile(profile);
			}

			// delete
			else if (action.equals("delete")) {
				Hashtable profile = loadProfile();
				for (int i = 0; i < profileParams.length; i++) {
					profile.remove(profileParams[i].substring("profile:"
							.length()).toLowerCase());
				}
				saveProfile(profile);
			}

			// replace
			else if (action.equals("replace")) {
				Hashtable profile = new Hashtable();
				for (int i = 0; i < profileParams.length; i++) {
					String key = profileParams[i];
					key = key.substring("profile:".length()).toLowerCase();
					profile.put(key, req.getInput(profileParams[i]));
				}
				saveProfile(profile);
			} else {
				throw new OfxException2("rsb:profile",
						"RSSBus profile does not support '" + action
								+ "', only get, update, delete and"
								+ " replace methods are supported.");
			}
		}

		fillRequest(req);
	}

	/** The operation's info: its action (get by default) and the profile:* values it takes and gives. */
	public String describe() {
		return "<rsb:info title='rsb:profile' desc='Gets, updates, deletes or replaces the values of the profile.'>"
			+ "<input name='action' desc='get, update, delete or replace.' values='get,update,delete,replace' default='get' />"
			+ "<input name='profile:*' desc='The values to update, delete or replace.' />"
			+ "<output name='profile:*' desc='Every value of the profile.' /></rsb:info>";
	}

	public void execute(RequestContext context) throws OfxException2 {
		handleRequest(context);
	}

	public Hashtable loadProfile() throws OfxException2 {
		// use a copy of the cache, so that a failed save leaves it as saved
		if (cache != null) {
			return (Hashtable) cache.clone();
		}

		// load a new profile
		Hashtable rv = new Hashtable();
		try {
			File f = new File(profilePath);
			if (f.exists()) {
				if (f.isFile()) {
					String s = readFile(f);
					XmlNavigator x = new XmlNavigator(null, new Object());
					x.setBuildDom(true);
					x.parse(s);
					x.setXPath("/" + PROFILE_ROOT + "/");
					for (int i = 1; i <= x.getChildCount(); i++) {
						x.setXPath("/" + PROFILE_ROOT + "/[" + i + "]");
						String key = x.getElementName();
						String val = x.getElementText();
						rv.put(key.toLowerCase(), val);
						x.setXPath("/" + PROFILE_ROOT + "/");
					}
				}
			}
		} catch (Throwable ex) {
			throw new OfxException2("rsb:profile",
					"Encountered the exception [" + ex.getMessage()
							+ "] while reading the profile in " + DEFAULT_PATH
							+ ".");
		}
		return rv;
	}

	public String getValue(String key) throws OfxException2 {
		Hashtable profile = loadProfile();
		return (String) profile.get(key.toLowerCase());
	}

	/**
	 * Copy every profile entry into the request as a "profile:*" output and
	 * flush it.
	 */

	private void fillRequest(RequestContext req) throws OfxException2 {
		Hashtable profile = loadProfile();
		// fill in the request
		Enumeration e = profile.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			req.setOutput("profile:" + key, (String) profile.get(key));
		}
		req.pushRow();
	}

	/**
	 * Read the file and return its contents in a string
	 * 
	 * @return the string containing the file contents
	 */
	private String readFile(File file) throws IOException {
		FileReader reader = null;
		try {
			StringBuffer buf = new StringBuffer();
			reader = new FileReader(file, java.nio.charset.StandardCharsets.UTF_8);
			int ch = -1;
			while ((ch = reader.read()) != -1) {
				buf.append((char) ch);
			}
			return buf.toString();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Write to the file, the given string.
	 */
	private void writeFile(String fileName, String s)
			throws IOException {
		FileWriter writer = null;
		try {
			writer = new FileWriter(fileName, java.nio.charset.StandardCharsets.UTF_8);
			writer.write(s);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private void saveProfile(Hashtable profile) throws OfxException2 {
		Enumeration names = profile.keys();
		while (names.hasMoreElements()) {
			String key = (String) names.nextElement();
			if (!isXmlName(key)) {
				throw new OfxException2("rsb:profile",
						"Invalid profile entry name '" + key + "'.");
			}
		}
		try {
			String s = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n";
			s += "<" + PROFILE_ROOT + " xmlns=\"" + NAMESPACE + "\">\n";
			// write the profile
			Enumeration e = profile.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				String val = (String) profile.get(key);
				// escape the value for XML
				val = PathUtils.escapeXml(val);
				s += "<" + key + ">" + val + "</" + key + ">\n";
			}
			s += "</" + PROFILE_ROOT + ">";
			writeFile(profilePath, s);
			cache = profile;
		} catch (Throwable ex) {
			throw new OfxException2(
					"rsb:profile",
					"Encountered the exception [" + ex.getMessage()
							+ "] while writing to profile in " + DEFAULT_PATH
							+ ".");
		}
	}

	/**
	 * Check that the given profile entry name can be used as an XML element
	 * name.
	 */
	private static boolean isXmlName(String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		char c = name.charAt(0);
		if (!Character.isLetter(c) && c != '_') {
			return false;
		}
		for (int i = 1; i < name.length(); i++) {
			c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '-'
					&& c != '.') {
				return false;
			}
		}
		return true;
	}

}
