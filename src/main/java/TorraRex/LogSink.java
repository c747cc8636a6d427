/*
 * Declares the logging operations other code writes through: levelled messages and headings,
 * numeric and error codes, raw text, keyed byte data, numbers with a word size, and a verbosity
 * setting.
 */
package TorraRex;

public interface LogSink
{
  public void logWithLevel(String prefix, int level, String heading);
  public void logCode(int code);
  public void logMessage(int level, String message);
  public void logError(int code, String error);
  public void logKeyData(byte[] array, String heading, String key, String value, boolean[] keepCrs);
  public void logText(String data);
  public void setVerbosity(int level);
  public void logNumber(int key, long value, int wordSize);
}
