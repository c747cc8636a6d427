/*
 * Splits a connection string into key/value pairs, one pair per call. Each nextPair call resumes
 * from the stored position and runs a character state machine until a ';' ends the pair or the
 * text runs out. It returns null once only separators or blanks remain. Keys lose trailing blanks
 * and are lower-cased, and a doubled '=' in a key stands for a single '='. Values are either
 * unquoted (trimmed, ending at ';') or wrapped in single or double quotes, where a doubled quote
 * stands for one quote and ';' is kept. Syntax errors raise ArgumentException naming the position
 * reached.
 */
package TorraRex;

public class ConnectionStringParser {
   private String connectionString;
   /**
    * Index of the next character to read; it persists across nextPair calls and only moves
    * forward.
    */
   private int position;
   /**
    * Scratch text for the key and then for the value of the pair being read; it is cleared at the
    * start of each pair and again once the key is taken.
    */
   private StringBuffer buffer;
   private static final int STATE_START = 1;
   private static final int STATE_KEY = 2;
   private static final int STATE_KEY_END = 3;
   private static final int STATE_VALUE_START = 4;
   private static final int STATE_UNQUOTED_VALUE = 5;
   private static final int STATE_DOUBLE_QUOTED = 6;
   private static final int STATE_DOUBLE_QUOTE_CLOSE = 7;
   private static final int STATE_SINGLE_QUOTED = 8;
   private static final int STATE_SINGLE_QUOTE_CLOSE = 9;
   private static final int STATE_VALUE_END = 10;
   private static final int STATE_END = 11;

   public ConnectionStringParser(String connectionString) throws Exception {
      if(connectionString == null) {
         throw ArgumentException.create("ConnectionStringException", "The connection string is invalid.", new Object[0]);
      } else {
         this.connectionString = connectionString;
         this.position = 0;
         this.buffer = new StringBuffer();
      }
   }

   /**
    * For Server = 'a''b' ; Port=1, the first call reads key server, skips the blank, enters single
    * quotes and turns '' into one quote. It closes on the blank and stops at ';', returning server
    * with value a'b. Position is left just past the ';', ready for the second call to read port.
    */
   public ConnectionStringPair nextPair() throws Exception {
      if(this.position >= this.connectionString.length()) {
         return null;
      } else {
         ConnectionStringPair pair = new ConnectionStringPair();
         this.buffer.setLength(0);
         int state = STATE_START;
         int length = this.connectionString.length();
         char ch = 0;

         // Each character passes through the switch and then through the value checks below; a
         // break inside those checks leaves the loop without advancing position, so a stopping ';'
         // is stepped over only at the end.
         while(this.position < length) {
            ch = this.connectionString.charAt(this.position);
            switch(state) {
            case STATE_START:
               // Separators and blanks before a key are skipped; a NUL ends the input, and a
               // leading '=' goes straight to the key end, where the empty key is rejected unless
               // another '=' follows.
               if(';' != ch && !Character.isWhitespace(ch)) {
                  if(ch == 0) {
                     state = STATE_END;
                  } else if('=' != ch) {
                     state = STATE_KEY;
                     this.buffer.append(ch);
                  } else {
                     state = STATE_KEY_END;
                  }
               }
               break;
            case STATE_KEY:
               if('=' == ch) {
                  state = STATE_KEY_END;
               } else {
                  this.buffer.append(ch);
               }
               break;
            case STATE_KEY_END:
               // a doubled '=' is an escaped '=' inside the key
               if('=' == ch) {
                  state = STATE_KEY;
                  this.buffer.append('=');
               } else {
                  // The character after '=' is not consumed here: the case falls through and the
                  // value-start check below examines it in the same pass.
                  pair.key = normalizeKey(this.buffer);
                  if(pair.key == null || pair.key.length() == 0) {
                     throw ArgumentException.create("ConnectionStringException", "Invalid connection string syntax at index: {0}", new Object[]{Integer.valueOf(this.position)});
                  }

                  if(!isValidKey(pair.key)) {
                     throw ArgumentException.create("ConnectionStringException", "Invalid connection string key name [{0}]", new Object[]{pair.key});
                  }

                  this.buffer.setLength(0);
                  state = STATE_VALUE_START;
               }
            // Value states do nothing in the switch; they are handled after it, so the character
            // that finishes a key or a closing quote is examined at once.
            case STATE_VALUE_START:
            case STATE_UNQUOTED_VALUE:
            case STATE_VALUE_END:
               break;
            case STATE_DOUBLE_QUOTED:
               if('"' == ch) {
                  state = STATE_DOUBLE_QUOTE_CLOSE;
               } else {
                  if(0 == ch) {
                     throw ArgumentException.create("ConnectionStringException", "Invalid connection string syntax at index: {0}", new Object[]{Integer.valueOf(this.position)});
                  }

                  this.buffer.append(ch);
               }
               break;
            case STATE_DOUBLE_QUOTE_CLOSE:
               // a doubled quote is an escaped quote inside the value
               if('"' == ch) {
                  state = STATE_DOUBLE_QUOTED;
                  this.buffer.append(ch);
               } else {
                  // Any character other than a second quote closes the value, and that character
                  // then faces the value-end rules below, so only blanks, ';' or NUL may follow a
                  // quoted value.
                  pair.value = extractValue(this.buffer, false);
                  state = STATE_VALUE_END;
               }
               break;
            case STATE_SINGLE_QUOTED:
               if('\'' == ch) {
                  state = STATE_SINGLE_QUOTE_CLOSE;
               } else {
                  if(0 == ch) {
                     throw ArgumentException.create("ConnectionStringException", "Invalid connection string syntax at index: {0}", new Object[]{Integer.valueOf(this.position)});
                  }

                  this.buffer.append(ch);
               }
               break;
            case STATE_SINGLE_QUOTE_CLOSE:
               if('\'' == ch) {
                  state = STATE_SINGLE_QUOTED;
                  this.buffer.append(ch);
               } else {
                  pair.value = extractValue(this.buffer, false);
                  state = STATE_VALUE_END;
               }
               break;
            case STATE_END:
               if(ch != 0 && !Character.isWhitespace(ch)) {
                  throw ArgumentException.create("ConnectionStringException", "Invalid connection string syntax at index: {0}", new Object[]{Integer.valueOf(this.position)});
               }
               break;
            default:
               throw ArgumentException.create("ConnectionStringException", "Invalid connection string syntax at index: {0}", new Object[]{Integer.valueOf(this.position)});
            }

            // Unquoted values run up to ';' or the end of input and keep their inner blanks;
            // trimming happens only once the pair is finished.
            if(state == STATE_UNQUOTED_VALUE) {
               if(';' == ch) {
                  break;
               }

               this.buffer.append(ch);
            } else if(state == STATE_VALUE_START) {
               if('\'' == ch) {
                  state = STATE_SINGLE_QUOTED;
               } else if('"' == ch) {
                  state = STATE_DOUBLE_QUOTED;
               } else if(!Character.isWhitespace(ch)) {
                  if(';' == ch || ch == 0) {
                     break;
                  }

                  state = STATE_UNQUOTED_VALUE;
                  this.buffer.append(ch);
               }
            } else if(state == STATE_VALUE_END && !Character.isWhitespace(ch)) {
               if(';' == ch) {
                  break;
               }

               if(ch != 0) {
                  throw ArgumentException.create("ConnectionStringException", "Invalid connection string syntax at index: {0}", new Object[]{Integer.valueOf(this.position)});
               }

               state = STATE_END;
            }

            ++this.position;
         }

         // only separators or blanks were left
         if(state == STATE_START) {
            return null;
         }

         // Ending inside a key or an open quote is an error, while input that stops right after
         // '=' needs only a non-empty key and assigns no value.
         switch(state) {
         case STATE_START:
         case STATE_VALUE_START:
         case STATE_END:
            break;
         case STATE_KEY:
         case STATE_DOUBLE_QUOTED:
         case STATE_SINGLE_QUOTED:
            throw ArgumentException.create("ConnectionStringException", "Invalid connection string syntax at index: {0}", new Object[]{Integer.valueOf(this.position)});
         case STATE_KEY_END:
            pair.key = normalizeKey(this.buffer);
            if(pair.key == null || pair.key.length() <= 0) {
               throw ArgumentException.create("ConnectionStringException", "Invalid connection string syntax at index: {0}", new Object[]{Integer.valueOf(this.position)});
            }
            break;
         case STATE_UNQUOTED_VALUE:
            pair.value = extractValue(this.buffer, true);
            // An unquoted value may not end with a quote, so abc' is rejected; the value is never
            // empty here, because this state is entered only on a non-blank character.
            char c = pair.value.charAt(pair.value.length() - 1);
            if('\'' == c || '"' == c) {
               throw ArgumentException.create("ConnectionStringException", "Invalid connection string syntax at index: {0}", new Object[]{Integer.valueOf(this.position)});
            }
            break;
         case STATE_DOUBLE_QUOTE_CLOSE:
         case STATE_SINGLE_QUOTE_CLOSE:
         case STATE_VALUE_END:
            pair.value = extractValue(this.buffer, false);
            break;
         default:
            throw ArgumentException.create("ConnectionStringException", "Invalid connection string syntax at index: {0}", new Object[]{Integer.valueOf(this.position)});
         }

         // Steps past the ';' that stopped the loop so the next call starts on the following pair.
         if(';' == ch && this.position < this.connectionString.length()) {
            ++this.position;
         }

         return pair;
      }
   }

   // trims trailing whitespace and lower-cases the key
   private static String normalizeKey(StringBuffer buffer) {
      int length;
      for(length = buffer.length(); 0 < length && Character.isWhitespace(buffer.charAt(length - 1)); --length) {
         ;
      }

      return buffer.substring(0, length).toLowerCase();
   }

   /**
    * Only unquoted values are trimmed, at both ends, so quoted values keep any blanks inside their
    * quotes.
    */
   private static String extractValue(StringBuffer buffer, boolean trim) {
      int length = buffer.length();
      int i = 0;
      if(trim) {
         while(i < length && Character.isWhitespace(buffer.charAt(i))) {
            ++i;
         }

         while(i < length && Character.isWhitespace(buffer.charAt(length - 1))) {
            --length;
         }
      }

      return buffer.substring(i, length);
   }

   /**
    * This check runs only when a value follows the key, after trailing blanks are removed and the
    * key is lower-cased.
    */
   private static boolean isValidKey(String s) {
      return s != null && 0 < s.length() && ';' != s.charAt(0) && !Character.isWhitespace(s.charAt(0)) && -1 == s.indexOf(0);
   }
}
