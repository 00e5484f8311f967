/*
 * STAND-IN for the SQL Server JDBC driver, which can't be had here; for tests and tries only.
 * It registers itself with DriverManager under the class name that MSSqlDBConnection loads,
 * accepts jdbc:sqlserver://host:port;databaseName=db URLs, and hands each connection on to
 * H2 in MSSQLServer mode through H2's TCP server at that host and port, in the in-memory
 * database of that name.
 */
package com.microsoft.sqlserver.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class SQLServerDriver implements Driver {
	private static final String PREFIX = "jdbc:sqlserver://";

	static {
		try {
			DriverManager.registerDriver(new SQLServerDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) return null;
		String[] parts = url.substring(PREFIX.length()).split(";");
		String database = "";
		// Only databaseName is read from the URL; the real driver also honours other properties
		// such as user and password.
		for (int i = 1; i < parts.length; i++) {
			if (parts[i].startsWith("databaseName=")) database = parts[i].substring("databaseName=".length());
		}
		return DriverManager.getConnection("jdbc:h2:tcp://" + parts[0] + "/mem:" + database
				+ ";MODE=MSSQLServer;DB_CLOSE_DELAY=-1", info);
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 0;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
