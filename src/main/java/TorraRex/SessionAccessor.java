/*
 * Reads session data held by ThreadContext. Each getter fetches the SessionHolder2 and follows one
 * link to the web data, the servlet response or the stored value. It returns null as soon as any
 * step is missing.
 */
package TorraRex;

public class SessionAccessor
	implements SessionProvider
	{
	public Object getWebData()
		{
		SessionHolder2 holder = currentSession();
		if (holder == null)
			return null;	
		WebContext web = (WebContext)holder.getWeb();
		if (web == null)
			return null;
		return web.getData();
		}

	public Object getResponseData()
		{
		SessionHolder2 holder = currentSession();
		if (holder == null)
			return null;
		ServletResponseAdapter adapter = (ServletResponseAdapter)holder.getResponseAdapter();
		if (adapter == null)
			return null;
		return adapter.getResponse();
		}

	public Object getSessionValue()
		{
		SessionHolder2 holder = currentSession();
		if (holder == null)
			return null;		
		return holder.getValue();
		}
	
	/**
	 * Returns null when nothing is set; a non-null value that is not a SessionHolder2 throws
	 * ClassCastException.
	 */
	private SessionHolder2 currentSession()
		{
		if (ThreadContext.get() == null)
			return null;
		return (SessionHolder2)ThreadContext.get();
		}
	
	}
