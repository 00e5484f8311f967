/*
 * Contract for reading bytes into a whole array or a slice.
 */
package beom.api.fileio;

import java.io.IOException;

public interface Readable {

	public void read( byte[] bytes ) throws IOException;
	public void read( byte[] bytes, int offset, int length) throws IOException;
	
}
