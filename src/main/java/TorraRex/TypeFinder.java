package TorraRex;

/** Finds the Java classes of scripts, and the jar files that hold more of them. */
interface TypeFinder {

	TypeFinder loadJar(String jarName) throws OfxException2;

	LoadedClass loadClass(String className, int type) throws OfxException2;
}
