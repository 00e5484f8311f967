/*
 * Exercises PreparedDBConnection on MariaDB: one prepared INSERT reused with new parameters, a
 * parameterized SELECT, and a stored procedure called through a CallableStatement whose result set
 * comes back from execute.
 */
package beom.api.connect.db;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/** Runs on the MariaDB that .ci/run sets up (README: "Tests"). */
class PreparedDBConnectionTest {

	@Test
	void insertsWithParametersAndCallsAProcedure() throws Exception {
		PreparedDBConnection db = new PreparedDBConnection();
		db.connect(DBConnectionTest.URI, DBConnectionTest.USER, DBConnectionTest.PASSWORD);
		db.executeUpdate("DROP TABLE IF EXISTS members");
		db.executeUpdate("CREATE TABLE members (id INT PRIMARY KEY, name VARCHAR(30))");

		PreparedStatement insert = db.createPreparedStatement("INSERT INTO members (id, name) VALUES (?, ?)");
		insert.setInt(1, 1);
		insert.setString(2, "김철수");
		// Each executeUpdate returns 1 for its single inserted row; the same statement is reused
		// after both parameters are set again.
		assertEquals(1, db.executeUpdate(insert));
		insert.setInt(1, 2);
		insert.setString(2, "Lee");
		assertEquals(1, db.executeUpdate(insert));

		PreparedStatement select = db.createPreparedStatement("SELECT name FROM members WHERE id >= ? ORDER BY id");
		select.setInt(1, 1);
		ResultSet rs = db.execute(select);
		assertTrue(rs.next());
		// The Korean name checks that non-ASCII text survives the round trip through the database.
		assertEquals("김철수", rs.getString(1));
		assertTrue(rs.next());
		assertEquals("Lee", rs.getString(1));
		assertFalse(rs.next());

		db.executeUpdate("DROP PROCEDURE IF EXISTS member_name");
		// The procedure body is a bare SELECT, so calling it with id 2 yields a one-row result set
		// holding "Lee".
		db.executeUpdate("CREATE PROCEDURE member_name(IN member_id INT) SELECT name FROM members WHERE id = member_id");
		CallableStatement call = db.createPreparedCall("{call member_name(?)}");
		call.setInt(1, 2);
		rs = db.execute(call);
		assertTrue(rs.next());
		assertEquals("Lee", rs.getString(1));
		db.close();
	}
}
