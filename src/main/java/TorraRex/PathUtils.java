package TorraRex;

import java.nio.file.Path;
import java.nio.file.Paths;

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
}
