package TorraRex;

/** Gives scripts the current hosted request's web data, servlet response and session value. */
interface SessionProvider {

	Object getWebData();

	Object getResponseData();

	Object getSessionValue();
}
