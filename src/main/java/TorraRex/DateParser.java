/*
 * Parses date strings by trying a fixed list of patterns, and wraps one Calendar instant that can
 * be shifted, compared and written out as a pattern, in UTC, as ticks or as file time. The static
 * parse and normalize helpers all go through parseWithFormat, which accepts a pattern only when it
 * consumes the entire text. A failure across every pattern becomes AppException 202. Each format
 * or parse call builds a new SimpleDateFormat with the US locale set in the static block, so month
 * and day names are read and written in English.
 */
package TorraRex;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class DateParser {
   /**
    * Tried in order and the first format that parses the whole string wins.
    */
   public static final String[] DATE_FORMATS = new String[]{"EEE, d MMM yy HH:mm:ss z", "EEE, d MMM yyyy HH:mm:ss z", "d MMM yy HH:mm:ss z", "d MMM yyyy HH:mm:ss z", "MM/dd/yyyy HH:mm:ss", "EEEE, MMMM dd, yyyy h:mm:ss a", "yyyy'-'MM'-'dd'T'HH':'mm':'ss", "yyyy'-'MM'-'dd HH':'mm':'ss'Z'", "M/d/yyyy hh:mm:ss a", "M/d/yyyy hh:mm a", "EEEE, MMMM dd, yyyy h:mm:ss a", "EEEE, MMMM dd yyyy h:mm a", "yyMMddHHmmssZ", "yyyyMMddHHmmssZ", "yyyyMMddHHmmss'Z'", "yyMMddHHmmss'Z'", "yyMMddHHmmsszzzz", "yyyyMMddHHmmsszzzz", "yyyyMMddHHmmssSSSS", "dd-MMM-yyyy HH:mm:ss"};
   private static Locale DEFAULT_LOCALE;
   private Calendar calendar;

   /**
    * Returns null rather than throwing when the pattern fails or leaves trailing characters; e.g.
    * "06/03/2008 14:05:00 x" under "MM/dd/yyyy HH:mm:ss" stops before " x" and is rejected.
    */
   static Date parseWithFormat(String format, String text) {
      try {
         ParsePosition position = new ParsePosition(0);
         Date date = (new SimpleDateFormat(format, DEFAULT_LOCALE)).parse(text, position);
         return position.getIndex() == text.length() ? date : null;
      } catch (Exception e) {
         return null;
      }
   }

   public static String formatNow(String format) {
      return new DateParser().format(format);
   }

   /** The date that the text stands for, in one of DATE_FORMATS. */
   public static DateParser parse(String text) {
      return new DateParser(parseDate(text));
   }

   static Date parseDate(String text) {
      return parseDateFormats(text, true);
   }

   /**
    * Returns the first match in list order, so an earlier pattern wins over a later one that would
    * also accept the text.
    */
   static Date parseDateFormats(String text, boolean strict) {
      Date result = null;

      try {
         for(int i = 0; i < DATE_FORMATS.length; ++i) {
            Date date;
            if ((date = parseWithFormat(DATE_FORMATS[i], text)) != null) {
               return date;
            }
         }
      } catch (Exception e) {
      }

      throw new AppException(202, "Date string is in an unknown format.");
   }

   /**
    * Any formatting error, such as an invalid pattern letter, is rethrown as AppException 202.
    */
   static String formatDate(Date date, String format) {
      try {
         return (new SimpleDateFormat(format, DEFAULT_LOCALE)).format(date);
      } catch (Exception e) {
         throw new AppException(202, "Could not understand date format string.");
      }
   }

   /**
    * The cut happens only when a ')' follows the first '('; the remainder is reparsed and
    * rewritten as MM/dd/yyyy HH:mm:ss, and a remainder no pattern accepts throws AppException 202.
    */
   static String normalizeDate(String text) throws AppException {
      // drop a parenthesized part such as a time zone name
      int open = text.indexOf('(');
      int close = text.indexOf(')');
      if (open > -1 && close > open) {
         text = text.substring(0, open) + text.substring(close + 1);
      }

      return formatDate(parseDate(text), "MM/dd/yyyy HH:mm:ss");
   }

   public static String nowHttpDate() {
      return formatNow("EEE, d MMM yyyy HH:mm:ss z");
   }

   public static DateParser now() {
      return new DateParser();
   }

   public DateParser() {
      this(new Date());
   }

   public DateParser(Date date) {
      this.calendar = Calendar.getInstance();
      this.calendar.setTime(date);
   }

   @Override
   public String toString() {
      return this.format("MM/dd/yyyy HH:mm:ss");
   }

   public String format(String format) {
      // The literal "file" is not a pattern; e.g. the 1970 instant, 0 ms, gives
      // "116444736000000000". Any other string goes to SimpleDateFormat.
      if (format.equals("file")) {
         // file time: 100-nanosecond units since 1601-01-01 UTC
         return Long.toString((this.calendar.getTimeInMillis() + 11644473600000L) * 10000L);
      }
      return formatDate(this.getDate(), format);
   }

   public Date getDate() {
      return this.calendar.getTime();
   }

   /** The date in ticks: 100-nanosecond units since 0001-01-01 UTC. */
   public long getTicks() {
      // E.g. 0 ms since 1970 gives 621355968000000000 ticks, and each further millisecond adds
      // 10000.
      return this.calendar.getTimeInMillis() * 10000L + 621355968000000000L;
   }

   /**
    * Works on a clone, so the stored calendar's zone is untouched; the formatter's own GMT zone
    * decides the fields written.
    */
   public String formatUtc(String format) {
      Calendar utcCalendar;
      (utcCalendar = (Calendar)this.calendar.clone()).setTime(this.getDate());
      utcCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
      SimpleDateFormat dateFormat;
      (dateFormat = new SimpleDateFormat(format, DEFAULT_LOCALE)).setTimeZone(TimeZone.getTimeZone("GMT"));
      return dateFormat.format(utcCalendar.getTime());
   }

   public int getDayOfMonth() {
      return this.calendar.get(Calendar.DAY_OF_MONTH);
   }

   /**
    * Mutates this instance and returns it for chaining; a negative amount moves the date back.
    */
   public DateParser addMillis(long millis) {
      this.calendar.setTimeInMillis(this.calendar.getTimeInMillis() + millis);
      return this;
   }

   public DateParser addSeconds(int seconds) {
      // Adding rolls over into minutes and beyond.
      this.calendar.add(Calendar.SECOND, seconds);
      return this;
   }

   /**
    * Negative, zero or positive as this date is earlier than, equal to or later than the other.
    */
   public int compareDate(DateParser other) {
      return this.getDate().compareTo(other.getDate());
   }

   static {
      DateParser.DEFAULT_LOCALE = Locale.US;
   }
}
