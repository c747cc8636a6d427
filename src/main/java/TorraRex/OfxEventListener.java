package TorraRex;

public interface OfxEventListener {

    void onAttribute(final String attribute, final int offset, final String value);

    void onCode(final int code);
    void onError(final int code, final String value);
    void onStatus(final int code, final String value);
    void onLength(final int length);
    void onProgress(final int type, final long xacts, final int bytes);     
}
