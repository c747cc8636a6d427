/*
 * Formats log entries and hands each one to an event dispatcher as a log event carrying script,
 * type, message and timestamp. Errors are turned into text according to the exception type, and
 * every entry goes through logEntry.
 */
package TorraRex;

import java.io.File;

public class ProviderLogger {
    public static String providerName = "OFX Data Provider";

    private EventDispatcher listener = null;

    ProviderLogger(EventDispatcher listener) {
        this.listener = listener;
    }

    public void logException(String message, Exception ex) {
        logError("", message, ex);
    }

    public void logError(String objectName, String message, Exception ex) {
        // A null message is left out, but the exception text is still added.
        String value = "";

        if (message != null)
            value = value + message + " \n";

        // ignored exceptions are not logged
        if (ex instanceof IgnoredException) {
            return;
        }

        if (ex instanceof TemplateException) {
            TemplateException tex = (TemplateException) ex;

            // Template errors add their code, message and trace; formatter errors add their source
            // and message.
            value = value + tex.getCode() + ": " + tex.getMessage() + " \n" + tex.getTrace();
        } else if (ex instanceof FormatterException) {
            FormatterException fex = (FormatterException) ex;

            value = value + fex.getSource() + ": " + fex.getMessage();
        } else {
            value = value + ErrorUtils.describe(ex);
        }

        logEntry(objectName, "error", value);
    }

    public void logMessage(String objectName, String message) {
        logEntry(objectName, "info", message);
    }

    public void logEntry(String objectName, String severity, String message) {
        // Null or empty messages are dropped, so nothing is dispatched for them.
        if (message != null && message.length() > 0) {
            // an existing file path is written relative to '~'
            File f = new File(objectName);
            if (f.exists()) {
                // Backslashes become forward slashes before the prefix is added. For example,
                // scripts\a.rsb becomes ~/scripts/a.rsb, and /a.rsb becomes ~/a.rsb.
                objectName = PathUtils.toRelativePath(objectName).replaceAll("\\\\", "/");

                if (objectName.startsWith("/")) {
                    objectName = "~" + objectName;
                }

                if (!objectName.startsWith("~")) {
                    objectName = "~/" + objectName;
                }
            }

            PropertyMap values = new PropertyMap();
            values.put("script", objectName);
            values.put("type", severity);
            values.put("message", message);
            values.put("timestamp", timestamp());

            // With no dispatcher, the entry is built and then discarded.
            if (listener != null) {
                listener.dispatch("log", values, null);
            }
        }
    }

    public static String timestamp() {
        DateParser d = new DateParser();
        // The pattern includes milliseconds and the full time zone name.
        return d.format("yyyy-MM-dd'T'HH:mm:ss.SSS zzzz");
    }
}
