/*
 * Loads classes from one jar file through its own class loader, which delegates to this class's
 * loader first. Jar names are handed to a JarTypeFinder rooted at the jar's directory.
 */
package TorraRex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

/** The classes of one jar file; a jar that it names is found beside it. */
class JarTypeSource implements TypeFinder {

	private final File jar;
	private final ProviderLogger logger;
	private final URLClassLoader loader;

	JarTypeSource(String path, ProviderLogger logger) throws IOException {
		this.jar = new File(path);
		this.logger = logger;
		// Construction fails if the path is not a regular file.
		if (!jar.isFile()) {
			throw new FileNotFoundException(path);
		}
		this.loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
	}

	public TypeFinder loadJar(String jarName) throws OfxException2 {
		return new JarTypeFinder(jar.getParent(), logger).loadJar(jarName);
	}

	public LoadedClass loadClass(String className, int type) throws OfxException2 {
		LoadedClass result = new LoadedClass();
		try {
			// Passing true runs static initializers now. An absent class yields null silently; a
			// class that fails to link is logged, if a logger was given, and also yields null.
			result.clazz = Class.forName(className, true, loader);
			return result;
		} catch (ClassNotFoundException e) {
			return null;
		} catch (LinkageError e) {
			if (logger != null) {
				logger.logError(jar.getPath(), "The class " + className + " cannot be loaded.", new Exception(e));
			}
			return null;
		}
	}
}
