/*
 * Holds the host and port a subclass connects to, starting as an empty host and port 0; only
 * subclasses can change them.
 */
package beom.api.connect.tcp;

public abstract class AbstractTcpConnection implements TcpConnectable {
	
	private String mHost = "";
	private int mPort = 0 ;
	
	/**
	 * defalt constructor of {@link AbstractTcpConnection}
	 */
	protected AbstractTcpConnection(){}
	
	protected final String getHost(){
		return mHost ;
	}
	
	protected void setHost( String host ){
		mHost = host ;
	}
	
	protected final int getPort(){
		return mPort ;
	}
	
	protected void setPort( int port ){
		mPort = port ;
	}
}
