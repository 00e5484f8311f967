package beom.api.connect.db;

import beom.api.connect.AlreadyConnectedException;

import java.sql.SQLException;

/**
 * The constructor fails with ClassNotFoundException when the SQL Server driver is not on the
 * classpath.
 */
public class MSSqlDBConnection extends PreparedDBConnection {

	/**
	 * loads the MSSql JDBC driver
	 */
	public MSSqlDBConnection() throws ClassNotFoundException {
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
	}
	
	/**
	 * connect to MSSql Database
	 * @param host host name
	 * @param port port num
	 * @param dbname Database name
	 * @param user user name
	 * @param password user password
	 * @throws SQLException
	 * @throws AlreadyConnectedException
	 * @throws ClassNotFoundException
	 */
	public void connect( String host , int port , String dbname , String user, String password ) throws SQLException, AlreadyConnectedException, ClassNotFoundException {
		String uri = "jdbc:sqlserver://" + host + ":" + port + ";databaseName=" + dbname  ; 
		super.connect(uri, user, password);
		
	}
}
