package TorraRex;

/** What a hosted request holds for scripts: its web data, its response adapter and its session value. */
class SessionHolder2 {

	private final WebContext web;
	private final ServletResponseAdapter responseAdapter;
	private final Object value;

	SessionHolder2(WebContext web, ServletResponseAdapter responseAdapter, Object value) {
		this.web = web;
		this.responseAdapter = responseAdapter;
		this.value = value;
	}

	Object getWeb() {
		return web;
	}

	Object getResponseAdapter() {
		return responseAdapter;
	}

	Object getValue() {
		return value;
	}
}
