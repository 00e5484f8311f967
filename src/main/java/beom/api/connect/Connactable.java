package beom.api.connect;

/**
 * Common lifecycle for DB and TCP connections; close is expected to be callable on an already
 * closed connection.
 */
public interface Connactable {

	/**
	 * connect to server
	 * @throws Exception
	 */
	public void connect() throws Exception ;
	
	/**
	 * close connection
	 * @throws Exception
	 */
	public void close() throws Exception ;
	
	/**
	 * test connection is closed
	 * @return
	 */
	public boolean isClosed();
}
