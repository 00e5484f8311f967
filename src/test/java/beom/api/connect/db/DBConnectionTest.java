/*
 * Checks DBConnection against a live MariaDB. Statements run while connected and fail with
 * "Connection is expired." after close, and a second connect is refused without replacing the open
 * connection. The table is dropped and recreated first, so an earlier run leaves nothing behind.
 */
package beom.api.connect.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import beom.api.connect.AlreadyConnectedException;

/** Runs on the MariaDB that .ci/run sets up (README: "Tests"). */
class DBConnectionTest {
	static final String URI = "jdbc:mariadb://127.0.0.1:3306/backend_test";
	static final String USER = "backend";
	static final String PASSWORD = "backend";

	@Test
	void runsStatementsUntilClosed() throws Exception {
		DBConnection db = new DBConnection();
		db.connect(URI, USER, PASSWORD);
		db.executeUpdate("DROP TABLE IF EXISTS counters");
		db.executeUpdate("CREATE TABLE counters (id INT PRIMARY KEY, n INT NOT NULL DEFAULT 0)");
		// seq_1_to_2 is a MariaDB Sequence engine table holding 1 and 2, so it inserts two rows,
		// each with n at its default of 0.
		db.executeUpdate("INSERT INTO counters (id) SELECT seq FROM seq_1_to_2");
		// executeUpdate returns the affected row count: both rows go from n = 0 to n = 1.
		assertEquals(2, db.executeUpdate("UPDATE counters SET n = n + 1"));

		ResultSet rs = db.execute("SELECT id, n FROM counters ORDER BY id");
		assertTrue(rs.next());
		assertEquals(1, rs.getInt("id"));
		assertEquals(1, rs.getInt("n"));
		assertTrue(rs.next());
		assertEquals(2, rs.getInt("id"));
		assertFalse(rs.next());

		db.close();
		assertTrue(db.isClosed());
		SQLException e = assertThrows(SQLException.class, () -> db.execute("SELECT id FROM counters"));
		assertEquals("Connection is expired.", e.getMessage());
	}

	@Test
	void refusesASecondConnectAndKeepsTheOpenOne() throws Exception {
		DBConnection db = new DBConnection();
		db.connect(URI, USER, PASSWORD);
		// Both the no-argument connect and one naming another database are refused. The message
		// names the URI that is still open, and SELECT DATABASE() confirms it.
		assertThrows(AlreadyConnectedException.class, db::connect);
		AlreadyConnectedException e = assertThrows(AlreadyConnectedException.class,
				() -> db.connect("jdbc:mariadb://127.0.0.1:3306/other", USER, PASSWORD));
		assertEquals("Already connected (" + URI + ")", e.getMessage());
		ResultSet rs = db.execute("SELECT DATABASE()");
		assertTrue(rs.next());
		assertEquals("backend_test", rs.getString(1));
		db.close();
	}
}
