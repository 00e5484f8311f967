package beom.api.connect.db;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Adds parameterised statements and stored procedure calls; returned statements are owned and
 * closed by the caller.
 */
public interface PreparedDBConnectable extends DBConnectable{

	/**
	 * 미리 준비되어 있는 statement를 만들어 반환한다.
	 * @param sql 미리 준비되어 있을 statement 내용
	 * @return PreparedStatement 객체
	 * @throws SQLException DB 연동 이상으로 실패할 경우
	 */
	public PreparedStatement createPreparedStatement( String sql ) throws SQLException ;
	
	/**
	 * Creates a CallableStatement for a stored procedure call on the open connection.
	 */
	public CallableStatement createPreparedCall( String sql ) throws SQLException ;
	
	/**
	 * 미리 준비되어 있는 statement를 이용하여 실행한다.
	 * @param pstmt 실행할 PreparedStatement uri 미리 준비되어 있는 statement
	 * @return 쿼리의 결과값
	 * @throws SQLException 쿼리에 문제가 있는 경우
	 */
	public ResultSet execute( PreparedStatement pstmt ) throws SQLException ;
	
	/**
	 * 미리 준비되어 있는 statement를 이용하여 행갯수 만큼 실행한다.
	 * @param pstmt 실행할 PreparedStatement uri 미리 준비되어 있는 statement
	 * @return 쿼리의 결과값
	 * @throws SQLException 쿼리에 문제가 있는경우
	 */
	public int executeUpdate( PreparedStatement pstmt ) throws SQLException ;
}
