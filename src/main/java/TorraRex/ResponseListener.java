/*
 * Callback interface for status text and received response buffers.
 */
package TorraRex;

/**
 * @exclude
 */
public interface ResponseListener {

    public void reportStatus(String status);

    public void handleResponse(byte[] buffer, String url, String method, String contentType, boolean[] canAccept);

}
