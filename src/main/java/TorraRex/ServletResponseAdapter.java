/*
 * Adapts an HttpServletResponse to IHttpResponse, passing headers, cookies, status and body bytes
 * straight through to the wrapped response. It keeps the last code given to setStatusCode so that
 * setStatusMessage can resend it with a message. Buffering is toggled between a base size and four
 * times that size.
 */
package TorraRex;

import java.io.FileInputStream;
import java.io.IOException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

/*
Implementation of the IHttpResponse interface that wraps an HttpServletResponse.
*/
class ServletResponseAdapter implements IHttpResponse {
    private HttpServletResponse response;
    /**
     * Threshold for isBuffered and base for setBuffered: a buffer above 1024 bytes counts as
     * buffered.
     */
    private static int bufferSize = 1024;
    private int statusCode = HttpServletResponse.SC_OK;
    private String statusMessage = "OK";

    public ServletResponseAdapter(HttpServletResponse response) {
        this.response = response;
    }

    HttpServletResponse getResponse() {
        return this.response;
    }

    public void addHeader(String name, String value) {
        response.addHeader(name, value);
    }

    public void writeStatus() {
        // no-op
    }

    public void setStatus(int code, String message) {
        response.setStatus(code, message);
    }

    public void addCookie(String name, String value) {
        Cookie c = new Cookie(name, value);
        response.addCookie(c);
    }

    public boolean isBuffered() {
        return response.getBufferSize() > bufferSize;
    }

    public String getMessage() {
        return null;
    }

    /**
     * For example, a 1024-byte buffer becomes 4096 bytes when turned on and returns to 1024 bytes
     * when turned off.
     */
    public void setBuffered(boolean buffer) {
        if (buffer && !isBuffered()) {
            response.setBufferSize(bufferSize * 4);
        }

        if (!buffer && isBuffered()) {
            response.setBufferSize(bufferSize);
        }
    }

    /**
     * Redirects the client to the specified URL.
     *
     * @param url url to redirect the client to
     */
    public void redirect(String url)
            throws IOException {
        // Only sets 302 and the headers; the response is not flushed here, and commit does that.
        response.setStatus(HttpServletResponse.SC_FOUND);
        response.setHeader("Location", url);
        response.setHeader("Connection", "close");
    }

    /**
     * Sets the HTTP status code.
     */
    public void setStatusCode(int code) {
        statusCode = code;
        response.setStatus(code);
    }

    /**
     * Retrieves the HTTP status code.
     */
    public int getStatusCode() {
        // Reads from the wrapped response, so codes set through setStatus are reported too.
        return response.getStatus();
    }

    /**
     * Sets the HTTP status message.
     */
    public void setStatusMessage(String message) {
        response.setStatus(statusCode, message);
    }

    public void writeFile(String fileName) throws IOException {
        try (FileInputStream stream = new FileInputStream(fileName)) {
            byte[] buffer = new byte[4086];
            int bytes = 0;
            // Copies until read returns 0 or -1 at end of file; the try block closes the file even
            // if a write fails.
            while ((bytes = stream.read(buffer)) > 0) {
                response.getOutputStream().write(buffer, 0, bytes);
            }
        }
    }

    public void commit() throws IOException {
        response.flushBuffer();
    }
}
