/*
 * Wraps a blocking SocketChannel as a TCP client: connect opens the channel to the host and port
 * kept by the base class, send and recv pass buffers straight to it, and close shuts it and resets
 * the address.
 */
package beom.api.connect.tcp;

import beom.api.connect.AlreadyConnectedException;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class TcpConnection extends AbstractTcpConnection {

	private SocketChannel mChannel = null ;

	@Override
	public void connect() throws IOException, AlreadyConnectedException {
		if( !isClosed() ) throw new AlreadyConnectedException("Already connected (" + getSocket().getInetAddress().getHostAddress() + ":" + getSocket().getPort() + ")") ;
		mChannel = SocketChannel.open(new InetSocketAddress(getHost(), getPort())) ;
	}
	
	/**
	 * connect to server (blocked I/O)
	 */
	public void connect( String host, int port ) throws IOException, AlreadyConnectedException {
		if( !isClosed() ) throw new AlreadyConnectedException("Already connected (" + getSocket().getInetAddress().getHostAddress() + ":" + getSocket().getPort() + ")") ;
			
		// The previous address is saved so a failed attempt puts it back rather than leaving the
		// unreachable host and port stored.
		String _host = super.getHost() ;
		int _port = super.getPort() ;
		try{
			setHost(host);
			setPort(port);
			connect();
		} catch( IOException ie ) {
			setHost(_host);
			setPort(_port);
			throw ie ;
		}
	}

	@Override
	public void close() {
		if( isClosed() ) return ;
		try{ getSocket().close() ; } catch( Exception e ){}
		try{ mChannel.close() ; } catch( Exception e ){}
		mChannel = null ;
		// Host and port go back to empty and 0, so a later no-argument connect needs them set
		// again.
		setHost("");
		setPort(0);
	}
	
	@Override
	public void send(ByteBuffer buffer) throws IOException {
		mChannel.write(buffer) ;
	}
	
	@Override
	public int recv(ByteBuffer buffer) throws IOException {
		return mChannel.read(buffer);
	}

	@Override
	public boolean isClosed() {
		// Counts as closed when never opened, not connected, or when the socket beneath the
		// channel was closed.
		if( mChannel == null ) return true ;
		if( !mChannel.isConnected() ) return true ;
		if( mChannel.socket().isClosed() ) return true ;
		return false ;
	}
	
	public final Socket getSocket(){
		if( isClosed() ) return null ;
		return mChannel.socket() ;
	}

}
