package beom.api.connect.db;

import beom.api.connect.Connactable;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Plain Statement execution; the SQL text is run as given, so callers must not concatenate
 * untrusted values into it.
 */
public interface DBConnectable extends Connactable{

	/**
	 * execute sql using Statement
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	public ResultSet execute( String sql ) throws SQLException ;
	
	/**
	 * update data using Statement
	 * @param sql
	 * @return
	 * @throws SQLException
	 */
	public int executeUpdate( String sql ) throws SQLException ;
}
