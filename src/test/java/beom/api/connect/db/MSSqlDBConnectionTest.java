/*
 * Runs MSSqlDBConnection, by host, port and database name, against an H2 TCP server on loopback,
 * reached through the SQL Server driver in stubs. SQL Server syntax such as IDENTITY and TOP
 * therefore runs in H2's MSSQLServer mode.
 */
package beom.api.connect.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.h2.tools.Server;
import org.junit.jupiter.api.Test;

/** Runs on the SQL Server stand-in: stubs/com/microsoft/sqlserver/jdbc/SQLServerDriver.java over H2. */
class MSSqlDBConnectionTest {

	@Test
	void connectsByHostPortAndDatabaseName() throws Exception {
		// Set before the server starts, so H2 listens on the same loopback address that the
		// connection names.
		System.setProperty("h2.bindAddress", "127.0.0.1");
		// Port 0 lets H2 pick a free port, and -ifNotExists lets the remote connection create the
		// "shop" database.
		Server h2 = Server.createTcpServer("-tcpPort", "0", "-ifNotExists").start();
		try {
			MSSqlDBConnection db = new MSSqlDBConnection();
			db.connect("127.0.0.1", h2.getPort(), "shop", "sa", "secret");
			db.executeUpdate("CREATE TABLE items (id INT IDENTITY PRIMARY KEY, name NVARCHAR(50))");
			PreparedStatement insert = db.createPreparedStatement("INSERT INTO items (name) VALUES (?)");
			insert.setString(1, "pen");
			db.executeUpdate(insert);
			insert.setString(1, "ink");
			db.executeUpdate(insert);

			PreparedStatement select = db.createPreparedStatement("SELECT TOP 10 id, name FROM items WHERE name <> ? ORDER BY id");
			select.setString(1, "");
			ResultSet rs = db.execute(select);
			assertTrue(rs.next());
			assertEquals("pen", rs.getString("name"));
			assertTrue(rs.next());
			// IDENTITY numbers from 1, so the second insert, "ink", gets id 2; the empty-string
			// parameter excludes neither row.
			assertEquals(2, rs.getInt("id"));
			assertEquals("ink", rs.getString("name"));
			assertFalse(rs.next());
			db.close();
		} finally {
			h2.stop();
		}
	}
}
