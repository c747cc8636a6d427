package TorraRex;

import java.io.OutputStream;
import java.util.ServiceLoader;

/**
 * What a response is written with: the output stream, the options and the request's inputs.
 */
public class FeedContext {

	public OutputStream output;

	public FeedOptions options = new FeedOptions();

	private final FieldSet inputs = new FieldSet();

	public FieldSet getInputFields() {
		return inputs;
	}

	/** The registered custom format of that name, or null. */
	public FormatterProvider findFormatter(String name) {
		for (FormatterProvider provider : ServiceLoader.load(FormatterProvider.class)) {
			if (name.equalsIgnoreCase(provider.getName())) {
				return provider;
			}
		}
		return null;
	}
}
