package beom.api.connect.db;

import beom.api.connect.AlreadyConnectedException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Keeps one Connection and one shared Statement; executing a new query on that Statement closes
 * any ResultSet it returned before.
 */
public class DBConnection extends AbstractDBConnection {

	private Connection mConn 	= null ;
	private Statement mState ;

	/**
	 * Connect to SQLDatabase Using JDBC Driver
	 * @throws SQLException 
	 * @throws AlreadyConnectedException 
	 */
	@Override
	public void connect() throws SQLException, AlreadyConnectedException {
		if( !isClosed() ) throw new AlreadyConnectedException("Already connected (" + getURI() + ")") ;
		// Both credentials empty means the URI alone is used, so drivers that take credentials
		// inside the URI still work.
		if( getUser().equals("") && getPassword().equals("") ) mConn = DriverManager.getConnection( getURI() ) ;
		else mConn = DriverManager.getConnection( getURI() , getUser() , getPassword() ) ;
		// Auto-commit is forced on, so each executeUpdate is committed immediately.
		mConn.setAutoCommit( true ) ;
		mState = mConn.createStatement() ;
	}

	/**
	 * Connect to SQLDatabase Using JDBC Driver
	 * @param uri : Oracle - jdbc:oracle:thin:@localhost:1521:orcl , MySQL or MariaDB - jdbc:mysql://localhost:3306/DB
	 * @throws AlreadyConnectedException uri를 이용하여 접속하지만 이미 접속되어 있는 경우
	 * @throws SQLException DB에 접속할 수 없는 경우
	 */
	public void connect(String uri) throws SQLException, AlreadyConnectedException {
		if( !isClosed() ) throw new AlreadyConnectedException("Already connected (" + getURI() + ")") ;
		// The previous URI is restored only on SQLException, so a failed attempt leaves the
		// earlier settings intact.
		String URI = getURI() ;
		try{
			setURI(uri) ;
			connect() ;
		} catch( SQLException se ){
			setURI(URI);
			throw se ;
		}
	}
	
	/**
	 * Connect to SQLDatabase Using JDBC Driver
	 * @param uri : DB 접속정보
	 * @param user : DB 접속 아이디
	 * @param password: DB 접속 비밀번호
	 * @throws AlreadyConnectedException uri를 이용하여 접속하지만 이미 접속되어 있는 경우
	 * @throws SQLException DB에 접속할 수 없는 경우
	 */
	public void connect(String uri, String user, String password) throws SQLException, AlreadyConnectedException {
		if( !isClosed() ) throw new AlreadyConnectedException("Already connected (" + getURI() + ")") ;
		// Saves all three settings so a failed connect restores them together rather than leaving
		// a mix.
		String URI 	= getURI() ;
		String USER	= getUser() ;
		String PASS	= getPassword() ;
		
		try{
			setURI(uri) ;
			setUser(user) ;
			setPassword(password) ;
			connect() ;
		} catch( SQLException se ){
			setURI(URI);
			setUser(USER) ;
			setPassword(PASS) ;
			throw se ;
		}
	}
	
	/**
	 * close connection with SQLDatabase
	 */
	@Override
	public void close() {
		// Closing twice is a no-op; close errors are swallowed so the references and settings are
		// always reset.
		if( isClosed() ) return ;
		try{ mState.close(); } catch( Exception e ){}
		try{ mConn.close(); } catch( Exception e ){}
		mState = null ;
		mConn = null ;
		setURI("");
		setUser("") ;
		setPassword("") ;
	}
	
	@Override
	public final ResultSet execute(String sql) throws SQLException {
		if( isClosed() ) throw new SQLException("Connection is expired.") ;
		return mState.executeQuery(sql) ;
	}
	
	@Override
	public final int executeUpdate( String sql ) throws SQLException{
		if( isClosed() ) throw new SQLException("Connection is expired.") ;
		return mState.executeUpdate(sql) ;
	}

	/**
	 * test connection is closed
	 * @return connection is closed then return true
	 */
	@Override
	public boolean isClosed() {
		// Both objects must exist to count as open; a failing isClosed check is treated as closed.
		if( mConn == null || mState == null ) return true ;
		boolean isclosed = true ;
		try{ isclosed = mConn.isClosed() ; }catch( Exception e ) {}
		return isclosed ;
	}
	
	protected final Connection getConnection(){
		return mConn ;
	}
	
	protected void setConnection( Connection conn ){
		mConn = conn ;
	}
}
