package TorraRex;

/**
 * How a query's parameters are written for the driver that runs it: each as a "?" placeholder, or
 * by its name after the driver's prefix (such as "@" or ":").
 */
public class ParameterContext {

	private final boolean placeholders;
	private final String prefix;

	public ParameterContext(boolean placeholders, String prefix) {
		this.placeholders = placeholders;
		this.prefix = prefix;
	}

	public boolean usesPlaceholders() {
		return placeholders;
	}

	public String getParameterPrefix() {
		return prefix;
	}
}
