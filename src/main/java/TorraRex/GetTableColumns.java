package TorraRex;

import java.util.Iterator;
import java.util.List;

/**
 * Utility class that exposes a static method to retrieve the columns for a
 * given table.
 */
public class GetTableColumns {
	/**
	 * Returns the columns of the requested table as output rows.
	 */
    public static void execute(final ConnectionHolder ds, final RequestContext ctx, final String connectionName)
                                                                                       throws CatalogException {

        DataConnection conn = null;
        boolean closeme = false;
        try {
            try {
                if (connectionName != null && connectionName.length() > 0) {
                    conn = ConnectionFactory.create(connectionName, ctx);
                    ds.addConnection(conn);
                    conn.connect();
                    closeme = true;
                } else {
                    conn = ConnectionFactory.create(ctx);
                }
                final boolean listpc = IntParser.toBoolean(ctx.getInput("listpseudocolumns"));
                final List results;

                if (listpc) {
                	results = conn.getPseudoColumns(ctx.getInput("table"));
                } else {
                	results = conn.getColumns(ctx.getInput("table"),
                								  SchemaOptions.Mode.ADO_NET_SCHEMA,
                								  true,
                								  true);
                }

                final Iterator i =results.iterator();
                while (i.hasNext()) {
                    final SchemaRow row = (SchemaRow)i.next();
                    GetTableColumns.addColumnInfo(ctx, row);
                }

            } catch (final Exception e) {
                throw new CatalogException("gettablecolumns", e.getMessage());
            }
        } catch (final Throwable t) {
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
    
    private static void addColumnInfo(final RequestContext ctx, final SchemaRow row)
    		throws CatalogException {
        if (row.get("IsHidden").toString().toLowerCase().equals("true")) {
            // Skip hidden columns
            return;
        }
        ctx.setOutput("type", row.get("type"));
        ctx.setOutput("columnname", row.get("COLUMN_NAME").toString());
        ctx.setOutput("datatype", row.get("TYPE_NAME").toString());
        ctx.setOutput("ordinal", row.get("ORDINAL_POSITION").toString());
        ctx.setOutput("iskey", row.get("IsKey".toUpperCase()).toString());
        ctx.setOutput("tablename", row.get("TABLE_NAME").toString());
        ctx.setOutput("columnsize", row.get("COLUMN_SIZE").toString());
        ctx.setOutput("isnullable", row.get("IS_NULLABLE").toString().equals("YES") ? "true"
            : "false");
        ctx.setOutput("isreadonly", row.get("IsReadOnly").toString());
        ctx.setOutput("description", row.get("REMARKS").toString());
        ctx.setOutput("scale", row.get("NumericScale").toString());
        ctx.setOutput("precision", row.get("NumericPrecision").toString());
        ctx.setOutput("info:required", row.get("info:required"));

        final String[] extendedNames = row.getNames("other:*");
        for (int j = 0; j < extendedNames.length; j++) {
            ctx.setOutput(extendedNames[j], row.get(extendedNames[j]));
        }

        ctx.pushRow();

    }
}
