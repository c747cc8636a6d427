package TorraRex;

import java.util.Properties;

/** Named settings; the global ones are the JVM's system properties (-DName=value). */
class Settings {

	static final Settings global = new Settings(System.getProperties());

	private final Properties values;

	Settings(Properties values) {
		this.values = values;
	}

	/** The setting's value, or "" when it is not set. */
	String get(String name) {
		return values.getProperty(name, "");
	}
}
