/*
 * Contract for writing a whole byte array or a slice of one.
 */
package beom.api.fileio;

import java.io.IOException;

public interface Writeable {

	public void write(byte[] bytes) throws IOException ;
	public void write(byte[] bytes, int offset, int length) throws IOException ;
	
}
