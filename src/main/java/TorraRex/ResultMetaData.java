package TorraRex;

import java.sql.SQLException;

/** The columns of a result: their count and their names, numbered from 1. */
interface ResultMetaData {

	int getColumnCount() throws SQLException;

	String getColumnName(int column) throws SQLException;
}
