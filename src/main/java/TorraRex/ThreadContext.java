package TorraRex;

/**
 * The context of the hosted request that the current thread serves (see ThreadContexts): the
 * request's session holder, its response and the web application (ServerContext).
 */
class ThreadContext extends SessionHolder2 {

	private final ServerContext server;

	ThreadContext(WebContext web, ServletResponseAdapter response, Object session, ServerContext server) {
		super(web, response, session);
		this.server = server;
	}

	/** The current request's session holder, or null outside a request. */
	static Object get() {
		return ThreadContexts.current();
	}

	/** The current request's web application, or null outside a request. */
	static ServerContext getContext() {
		ThreadContext current = ThreadContexts.current();
		return current == null ? null : current.server;
	}

	IHttpResponse getHttpResponse() {
		return (IHttpResponse) getResponseAdapter();
	}
}
