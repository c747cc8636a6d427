package TorraRex;

/**
 * The OFX version of the message being written or read on the current thread, such as "102" or "211".
 */
final class OfxVersion {

	private static final ThreadLocal<String> current = ThreadLocal.withInitial(() -> "102");

	private OfxVersion() {
	}

	/** Sets the version; dots are dropped, so "2.1.1" is "211". */
	static void set(String version) {
		current.set(version.replace(".", "").trim());
	}

	static String get() {
		return current.get();
	}

	/** Whether the current version starts with the given major version or prefix. */
	static boolean isVersion(String prefix) {
		return current.get().startsWith(prefix);
	}
}
