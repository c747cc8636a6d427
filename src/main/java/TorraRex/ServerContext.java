package TorraRex;

import java.nio.file.Paths;

/** The web application that a request runs in: paths starting with "~" are mapped to its root folder. */
class ServerContext {

	private final String root;

	ServerContext(String root) {
		this.root = root;
	}

	/** "~/x" (or "~x") as the file x under the root; a relative path under the root; an absolute one as it is. */
	String mapPath(String path) {
		String local = path.startsWith("~") ? path.substring(1).replaceFirst("^[/\\\\]+", "") : path;
		return Paths.get(root).resolve(local).toString();
	}
}
