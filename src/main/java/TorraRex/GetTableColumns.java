/*
 * Implements the gettablecolumns operation. execute(RequestContext) creates a ConnectionHolder and
 * passes it to the static execute. That method picks a connection and fetches either the pseudo
 * columns or the schema columns of the input table. It then passes each row to addColumnInfo,
 * which writes one output row for each visible column. A connection opened by name is closed by
 * the static method itself.
 */
package TorraRex;

import java.util.Iterator;
import java.util.List;

/**
 * Utility class that exposes a static method to retrieve the columns for a
 * given table.
 */
public class GetTableColumns implements ProcedureInfo {
	/** The operation gettablecolumns: inputs table, listpseudocolumns and connection (see execute below). */
	public String describe() {
		// Keep the output names listed here in step with the setOutput names in addColumnInfo,
		// since this descriptor is what callers see.
		return "<rsb:info title='gettablecolumns' desc='Lists the columns of a table, or its pseudo columns.'>"
			+ "<input name='table' required='true' desc='The table.'/>"
			+ "<input name='listpseudocolumns' xs:type='boolean' default='false' desc='Whether to list the pseudo columns.'/>"
			+ "<input name='connection' desc='The type of table scripts to read (OFX); the request&apos;s own when empty.'/>"
			+ "<output name='columnname' desc='One row per column: type, columnname, datatype, ordinal, iskey, tablename, "
			+ "columnsize, isnullable, isreadonly, description, scale, precision, info:required and other:* values.'/>"
			+ "</rsb:info>";
	}

	/** Runs the operation on the request's inputs; the connections it opens are closed at its end. */
	public void execute(final RequestContext ctx) throws OfxException2 {
		// The holder is created for each call and closed in the finally block, so connections
		// registered with it by the static execute are released even when that method throws.
		final ConnectionHolder ds = new ConnectionHolder();
		try {
			execute(ds, ctx, ctx.getInput("connection"));
		} finally {
			ds.close();
		}
	}

	/**
	 * Returns the columns of the requested table as output rows.
	 */
    public static void execute(final ConnectionHolder ds, final RequestContext ctx, final String connectionName)
                                                                                       throws CatalogException {

        DataConnection conn = null;
        boolean closeme = false;
        try {
            try {
                // A non-empty name creates a connection, registers it with the holder, connects it
                // and marks it for closing here. A null or empty name falls back to the request's
                // connection, which this method neither connects nor closes.
                if (connectionName != null && connectionName.length() > 0) {
                    conn = ConnectionFactory.create(connectionName, ctx);
                    ds.addConnection(conn);
                    conn.connect();
                    closeme = true;
                } else {
                    conn = ConnectionFactory.create(ctx);
                }
                // False is passed as the default for listpseudocolumns.
                final boolean listpc = StringUtils.toBoolean(ctx.getInput("listpseudocolumns"), false);
                final List<DataItem> results;

                if (listpc) {
                	results = conn.getPseudoColumns(ctx.getInput("table"));
                } else {
                	results = conn.getColumns(ctx.getInput("table"),
                								  SchemaOptions.Mode.ADO_NET_SCHEMA,
                								  true,
                								  true);
                }

                final Iterator<DataItem> i =results.iterator();
                while (i.hasNext()) {
                    final DataItem row = i.next();
                    GetTableColumns.addColumnInfo(ctx, row);
                }

            } catch (final Exception e) {
                // Any failure while connecting, reading columns or writing rows is rewrapped as a
                // CatalogException that carries only the original message.
                throw new CatalogException("gettablecolumns", e.getMessage());
            }
        } catch (final Throwable t) {
            // On any throwable, the marked connection is closed and errors from close are
            // swallowed, so the first failure is the one rethrown. Java's precise rethrow lets
            // this compile under the CatalogException throws clause.
            try {
                if (closeme) {
                    if (conn != null) {
                    	conn.close();
                    }
                }
            } catch (final Exception e) {
            }
            throw t;
        }
        // On the normal path, the named connection is closed here, and a failing close is reported
        // as a CatalogException.
        try {
            if (closeme) {
                if (conn != null) {
                	conn.close();
                }
            }
        } catch (final Exception e) {
            throw new CatalogException("gettablecolumns", e.getMessage());
        }
    }
    
    private static void addColumnInfo(final RequestContext ctx, final DataItem row)
    		throws OfxException2 {
        // A row whose IsHidden value reads "true" in any letter case returns before any output is
        // set, so no row is pushed for it.
        if (row.get("IsHidden").toString().toLowerCase().equals("true")) {
            // Skip hidden columns
            return;
        }
        ctx.setOutput("type", row.get("type"));
        ctx.setOutput("columnname", row.get("COLUMN_NAME").toString());
        ctx.setOutput("datatype", row.get("TYPE_NAME").toString());
        ctx.setOutput("ordinal", row.get("ORDINAL_POSITION").toString());
        ctx.setOutput("iskey", row.get("IsKey").toString());
        ctx.setOutput("tablename", row.get("TABLE_NAME").toString());
        ctx.setOutput("columnsize", row.get("COLUMN_SIZE").toString());
        // Only the exact string "YES" maps to "true"; "yes", "NO" or any other value gives
        // "false".
        ctx.setOutput("isnullable", row.get("IS_NULLABLE").toString().equals("YES") ? "true"
            : "false");
        ctx.setOutput("isreadonly", row.get("IsReadOnly").toString());
        ctx.setOutput("description", row.get("REMARKS").toString());
        ctx.setOutput("scale", row.get("NumericScale").toString());
        ctx.setOutput("precision", row.get("NumericPrecision").toString());
        ctx.setOutput("info:required", row.get("info:required"));

        // Every name matching other:* on the row is copied through under its own name, so extra
        // column attributes appear as extra outputs.
        final String[] extendedNames = row.findNames("other:*");
        for (int j = 0; j < extendedNames.length; j++) {
            ctx.setOutput(extendedNames[j], row.get(extendedNames[j]));
        }

        // Commits the values set above as one output row.
        ctx.pushRow();

    }
}
