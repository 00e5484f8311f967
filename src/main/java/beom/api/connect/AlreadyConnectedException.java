/*
 * Checked exception signalling a connect attempt while already connected.
 */
package beom.api.connect;

public class AlreadyConnectedException extends Exception {

	private static final long serialVersionUID = 1L;

	public AlreadyConnectedException(String str) {
		super(str);
	}

}
