package TorraRex;

/**
 * The context of the request that the current thread runs.
 */
class ThreadContexts {

	private static final ThreadLocal<ThreadContext> CURRENT = ThreadLocal.withInitial(ThreadContext::new);

	static ThreadContext current() {
		return CURRENT.get();
	}
}
