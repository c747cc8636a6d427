/*
 * Each message is appended by opening the file in append mode, writing one line and closing it
 * again, so no handle is kept between calls. A message is written only when its level is at most
 * the verbosity. The verbosity starts at Integer.MAX_VALUE, so everything is written until
 * setVerbosity lowers it. Every other method funnels into logMessage: logWithLevel with its own
 * level, the rest with level 1 or 3.
 */
package TorraRex;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/** The log of an operation: lines appended to a file, each with its time and level. */
final class LogFactory implements LogSink {

	private final String path;
	private int verbosity = Integer.MAX_VALUE;

	private LogFactory(String path) {
		this.path = path;
	}

	static LogSink getLog(String path) {
		return new LogFactory(path);
	}

	public void logWithLevel(String prefix, int level, String heading) {
		logMessage(level, prefix + heading);
	}

	public void logCode(int code) {
		logMessage(1, "[Code] " + code);
	}

	public void logMessage(int level, String message) {
		if (level > verbosity) {
			return;
		}
		try (Writer writer = new FileWriter(path, true)) {
			writer.write(DateParser.formatNow("yyyy-MM-dd HH:mm:ss") + " [" + level + "] " + message
				+ System.lineSeparator());
		} catch (IOException e) {
			// A write failure is rethrown unchecked as AppException, naming the path.
			throw new AppException(e, "Cannot write the log file " + path + ": " + e.getMessage());
		}
	}

	public void logError(int code, String error) {
		logMessage(1, "[Error " + code + "] " + error);
	}

	public void logKeyData(byte[] array, String heading, String key, String value, boolean[] keepCrs) {
		logMessage(3, heading + " " + key + "=" + value + " (" + array.length + " bytes)");
	}

	public void logText(String data) {
		logMessage(1, data);
	}

	public void setVerbosity(int level) {
		verbosity = level;
	}

	public void logNumber(int key, long value, int wordSize) {
		logMessage(3, key + "=" + value);
	}
}
