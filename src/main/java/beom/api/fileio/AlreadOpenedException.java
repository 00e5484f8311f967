/*
 * Checked exception thrown when a reader or writer is opened twice.
 */
package beom.api.fileio;

public class AlreadOpenedException extends Exception {

	private static final long serialVersionUID = 1L;

	public AlreadOpenedException(String message) {
		super(message);
	}
}
