/*
 * Base state for reading records row by row, with the row and column cursors at -1 before the
 * first read; close and moveNext do nothing here, and moveNext reports no further rows.
 */
package TorraRex;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;

public class ResultSetReaderBase {
   protected List<Record> rows;
   protected int currentRow = -1;
   protected int currentColumn = -1;
   protected RecordCursor cursor;
   protected NameTranslator source = null;
   protected Hashtable<String, Integer> columnIndexes = null;
   protected int recordsAffected = -1;
   protected Session session;

   protected String translate(String name) {
      return this.source.translate(name);
   }

   protected void close() throws SQLException {
   }

   protected boolean moveNext() throws Exception {
      return false;
   }

   /**
    * Requires source to be result metadata, or the cast fails; columns are numbered from 1 and
    * keyed by lower-case name, so a later duplicate name replaces an earlier index.
    */
   protected void loadColumnIndexes() throws SQLException {
      this.columnIndexes = new Hashtable();
      ResultMetaData metaData = (ResultMetaData)this.source;

      for(int column = 1; column <= metaData.getColumnCount(); ++column) {
         this.columnIndexes.put(metaData.getColumnName(column).toLowerCase(), column);
      }

   }

   protected int rowCount() {
      // A missing row list counts as 0 rows.
      return this.rows == null ? 0 : this.rows.size();
   }

   public int getRecordsAffected() {
      return this.recordsAffected;
   }
}
