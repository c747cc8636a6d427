/*
 * Holds numeric error codes and builds Exceptions whose message is a fixed English text for the
 * code. getErrorMessage maps a code to its text and returns an empty string for any code without a
 * case, which includes every ERROR_ constant; newException then yields an empty message, and
 * newExceptionWithDetail a message that starts with the colon. passThrough hands its argument back
 * unchanged.
 */
package TorraRex;

//**************************************************************************
/**
 * @exclude Defines the error codes and messages.
 */
class ErrorCodes
{
  static final int ERROR_100 = 100;
  static final int TIMEOUT_EXCEEDED = 101;
  static final int ALREADY_OPEN = 200;
  static final int CLOSED_CONNECTION = 201;
  static final int ERROR_202 = 202;
  static final int ERROR_203 = 203;
  static final int ERROR_210 = 210;
  static final int ERROR_220 = 220;
  static final int NO_CONNECTION = 240;
  static final int CLOSED_READER = 300;
  static final int NO_VALUES = 301;
  static final int PAST_LAST_RECORD = 302;
  static final int ERROR_311 = 311;
  static final int ERROR_312 = 312;
  static final int ERROR_313 = 313;
  static final int ERROR_314 = 314;
  static final int ERROR_400 = 400;
  static final int UNRESOLVED_FUNCTION = 401;
  static final int JOIN_UNSUPPORTED = 402;
  static final int ORDERBY_REQUIRED = 403;
  static final int RENAME_UNSUPPORTED = 404;
  static final int PRIMARY_KEY_REQUIRED = 405;
  static final int OFFLINE = 450;
  static final int ERROR_500 = 500;

  static Exception newException(int code)
  {
    return new Exception(getErrorMessage(code));
  }

  static Exception newExceptionWithDetail(int code, String detail)
  {
    // With NO_CONNECTION and detail "cmd" the message is the NO_CONNECTION text, a colon, then
    // "cmd", with no space between.
    return new Exception(getErrorMessage(code) + ":" + detail);
  }

  static String getErrorMessage(int code)
  {
    switch (code)
    {
      case TIMEOUT_EXCEEDED:
        return "The command could not be executed within the specified timeout.";
      case ALREADY_OPEN:
        return "The connection is already open.";
      case CLOSED_CONNECTION:
        return "Cannot execute a command on a closed connection.";
      case NO_CONNECTION:
        return "You must specify a connection object before executing the command.";
      case CLOSED_READER:
        return "Cannot read a closed data reader.";
      case NO_VALUES:
        return "Cannot access values on result set without calling Read() at least once.";
      case PAST_LAST_RECORD:
        return "Cannot read past the last record in the result set.";
      case UNRESOLVED_FUNCTION:
        return "Unable to resolve the function name.";
      case JOIN_UNSUPPORTED:
        return "Cannot execute the command. SQL join is not supported.";
      case ORDERBY_REQUIRED:
        return "SQL Server requires OrderBy clause to be set when Limit is used.";
      case RENAME_UNSUPPORTED:
        return "The cache database selected does not support for renaming a table.";
      case PRIMARY_KEY_REQUIRED:
        return "The Primary Key must be specified to make changes.";
      case OFFLINE:
        return "The specified command cannot be executed when offline.";
    }

    return "";
  }

  /**
   * Returns the same instance it is given, so a caller can throw the result directly.
   */
  static Exception passThrough(Exception ex)
  {
    return ex;
  }
}
