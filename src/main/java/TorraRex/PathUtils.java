package TorraRex;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Vector;

/** Paths of the script files. */
class PathUtils {

	/** The path of the file name (or relative path) in the folder. */
	static String combine(String folder, String name) {
		return new File(folder, name).getPath();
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
}
