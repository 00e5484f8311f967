/*
 * Declares the four log levels that concrete Logger and DailyLogManager subclasses must implement.
 */
package beom.api.fileio.logging;

import java.io.IOException;

public interface Logging {
	public void info(String msg) throws IOException;

	public void warning(String msg) throws IOException;

	/**
	 * Takes an Exception, not text, unlike the other levels.
	 */
	public void error(Exception msg) throws IOException;

	public void system(String msg) throws IOException;
}
