/*
 * Resolves jar paths against a base directory and caches one JarTypeSource per resolved path.
 * Class lookup goes through this class's own loader instead.
 */
package TorraRex;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

class JarTypeFinder implements TypeFinder {
    private String baseDir;
    private ProviderLogger logger;
    /**
     * Keyed by the resolved path, so a relative and an absolute name for the same file share one
     * entry.
     */
    private Hashtable jarCache = new Hashtable();

    public JarTypeFinder(String directory, ProviderLogger logger) {
        baseDir = directory;
        this.logger = logger;
    }

    public TypeFinder loadJar(String jarName) throws OfxException2 {
        String base = baseDir;
        String name = jarName;
        // Only relative names are joined to baseDir; absolute paths are used as given.
        if (isRelativePath(name)) {
            name = PathUtils.combine(base, jarName);
        }
        // A jar is opened only on its first request; an IOException is reported as OfxException2
        // and nothing is cached.
        JarTypeSource jar = (JarTypeSource)jarCache.get(name);
        if (jar == null) {
            try {
                jar = new JarTypeSource(name, logger);
                jarCache.put(name, jar);
            } catch (IOException ex) {
                throw new OfxException2("rsb:typefinder", "Could not load Jar file '" + name + "'. Reason: " + ex.getMessage());
            }
        }

        return jar;
    }

    public LoadedClass loadClass(String className, int unused) throws OfxException2 {
        LoadedClass result = new LoadedClass();
        try {
            // The class is initialized on load, and the int argument is ignored. A missing class
            // or NoClassDefFoundError yields null instead of an exception.
            result.clazz = Class.forName(className, true, getClass().getClassLoader());
            return result;
        } catch (ClassNotFoundException ex) {
            return null;
        } catch (NoClassDefFoundError ex) {
            return null;
        }
    }

    private boolean isRelativePath(String path) {
        File f = new File(path);
        return !f.isAbsolute();
    }
}
