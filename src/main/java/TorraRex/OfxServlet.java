package TorraRex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The hosted start: GET /Table or /operation?name=value&... runs the table or operation as Main
 * does, the connection string coming from the servlet's "connection" init parameter, and writes the
 * rows through FeedResponseHandler in the format that the query's "format" names. The request's
 * thread context is set while it runs.
 */
public class OfxServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String name = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
		List<String> args = new ArrayList<String>(List.of(StringUtils.valueOrDefault(getInitParameter("connection"), ""), name));
		DataItem inputs = new DataItem();
		for (Map.Entry<String, String[]> parameter : request.getParameterMap().entrySet()) {
			for (String value : parameter.getValue()) {
				args.add(parameter.getKey() + "=" + value);
				inputs.add(parameter.getKey(), value);
			}
		}
		String format = StringUtils.valueOrDefault(inputs.get("format"), "rss");
		response.setContentType(format.contains("json") ? "application/json" : format.equals("csv") ? "text/csv"
			: format.equals("html") ? "text/html" : "text/xml");
		response.setCharacterEncoding("UTF-8");
		ThreadContexts.set(new ThreadContext(new SessionHolder2(new WebContext(request), new ServletResponseAdapter(response),
			request.getSession()), new ServerContext(getServletContext().getRealPath("/"))));
		FeedOutput output = null;
		try {
			String script = ScriptCatalog.forOfx().getScript(name + ".RSD");
			output = new FeedOutput(inputs, script == null ? null : TableInfo.fromScript(name, script), null,
				response.getOutputStream());
			Main.run(args.toArray(new String[0]), OperationRegistry.standard(), output);
			output.flush();
		} catch (Exception e) {
			if (output == null) {
				throw new ServletException(e);
			}
			try {
				if (response.getStatus() < 400) {
					response.setStatus(500);
				}
				output.writeError(e);
				output.flush();
			} catch (OfxException2 failed) {
				throw new ServletException(failed);
			}
		} finally {
			ThreadContexts.remove();
		}
	}
}
