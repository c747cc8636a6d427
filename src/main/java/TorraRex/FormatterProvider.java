package TorraRex;

/**
 * A custom output format. Providers are registered as services: a jar on the class path lists its
 * classes in META-INF/services/TorraRex.FormatterProvider, and {@link FeedContext#findFormatter}
 * finds one by its name.
 */
public interface FormatterProvider {

	String getName();

	FeedFormatter createFormatter();
}
