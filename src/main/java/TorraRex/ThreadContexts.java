package TorraRex;

/** The ThreadContext of each thread: set by the host for a request, removed after it. */
final class ThreadContexts {

	private static final ThreadLocal<ThreadContext> CURRENT = new ThreadLocal<ThreadContext>();

	private ThreadContexts() {
	}

	static ThreadContext current() {
		return CURRENT.get();
	}

	static void set(ThreadContext context) {
		CURRENT.set(context);
	}

	static void remove() {
		CURRENT.remove();
	}
}
