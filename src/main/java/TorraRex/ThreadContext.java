package TorraRex;

/**
 * The context of the request that the current thread serves (see ThreadContexts): the hosted
 * request's session holder (web data, response, session) and its web application (ServerContext).
 */
class ThreadContext {

	private final SessionHolder2 session;
	private final ServerContext server;

	ThreadContext(SessionHolder2 session, ServerContext server) {
		this.session = session;
		this.server = server;
	}

	/** The current hosted request's session holder, or null outside one. */
	static Object get() {
		ThreadContext current = ThreadContexts.current();
		return current == null ? null : current.session;
	}

	/** The current hosted request's web application, or null outside one. */
	static ServerContext getContext() {
		ThreadContext current = ThreadContexts.current();
		return current == null ? null : current.server;
	}

	IHttpResponse getHttpResponse() {
		return session == null ? null : (IHttpResponse) session.getResponseAdapter();
	}
}
