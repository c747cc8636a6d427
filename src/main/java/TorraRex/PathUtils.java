package TorraRex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Vector;

/**
 * Paths and names of the output.
 */
class PathUtils {

	static String combine(String folder, String path) {
		return Paths.get(folder).resolve(path).toString();
	}

	/** The path relative to the application's root ("~/"), or to the working folder outside a request. */
	static String toRelativePath(String path) {
		ServerContext server = ThreadContext.getContext();
		Path root = Paths.get(server == null ? "" : server.mapPath("~/")).toAbsolutePath().normalize();
		return root.relativize(Paths.get(path).toAbsolutePath().normalize()).toString();
	}

	static String escapeXml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
			.replace("'", "&apos;");
	}

	/** The names of the folder's files that match the glob pattern ("*.rsb"), sorted. */
	static Vector<String> listFiles(String folder, String pattern) {
		Vector<String> names = new Vector<String>();
		try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(folder), pattern)) {
			for (Path file : files) {
				if (Files.isRegularFile(file)) {
					names.add(file.getFileName().toString());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Collections.sort(names);
		return names;
	}

	/** Sets the feed's address, when none is set, to the table's name. */
	static void prepare(FeedContext context) {
		FeedOptions options = context.options;
		if (options.path == null || options.path.length() == 0) {
			options.path = options.table == null ? "feed" : toPropertyName(options.table.getValue("odata:table"));
		}
	}

	/** The name as an XML and OData property name: other characters become '_', a leading digit gets one before it. */
	static String toPropertyName(String name) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			result.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
		}
		if (result.length() == 0 || Character.isDigit(result.charAt(0))) {
			result.insert(0, '_');
		}
		return result.toString();
	}
}
