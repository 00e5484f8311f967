package beom.api.connect.tcp;

import beom.api.connect.Connactable;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Byte transfer over a connected channel; buffer position and limit are moved by each call.
 */
public interface TcpConnectable extends Connactable {
	
	/**
	 * send data to server
	 */
	public void send( ByteBuffer buffer ) throws IOException ;
	
	/**
	 * receive data from server
	 * @param buffer as out value
	 * @return number of bytes received
	 * @throws IOException 
	 */
	public int recv( ByteBuffer buffer ) throws IOException ;
}
