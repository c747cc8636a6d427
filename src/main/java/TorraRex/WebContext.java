package TorraRex;

/** The web side of a hosted request: its data is the servlet request. */
class WebContext {

	private final Object data;

	WebContext(Object data) {
		this.data = data;
	}

	Object getData() {
		return data;
	}
}
