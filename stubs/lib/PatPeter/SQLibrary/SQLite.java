// Stand-in for SQLibrary's SQLite: <folder>/<name>.db through sqlite-jdbc.
package lib.PatPeter.SQLibrary;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

public class SQLite {
	private final Logger log;
	private final String prefix;
	private final File file;
	private Connection connection;

	public SQLite(Logger log, String prefix, String name, String folder) {
		this.log = log;
		this.prefix = prefix;
		file = new File(folder, name + ".db");
	}

	public Connection open() throws SQLException {
		file.getParentFile().mkdirs();
		connection = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
		return connection;
	}

	public boolean checkTable(String table) {
		try (ResultSet tables = connection.getMetaData().getTables(null, null, table, null)) {
			return tables.next();
		} catch (SQLException e) {
			log.warning("[" + prefix + "] " + e.getMessage());
			return false;
		}
	}

	/** A SELECT's rows (its statement closes with them); anything else is run and gives null. */
	public ResultSet query(String sql) {
		try {
			Statement statement = connection.createStatement();
			if (statement.execute(sql)) {
				statement.closeOnCompletion();
				return statement.getResultSet();
			}
			statement.close();
		} catch (SQLException e) {
			log.warning("[" + prefix + "] " + e.getMessage());
		}
		return null;
	}
}
