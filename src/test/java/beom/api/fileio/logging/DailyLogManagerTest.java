/*
 * Checks that DailyLogManager writes its lines to a file named with today's date. It uses a
 * subclass that prefixes each message with its level before handing it to writeLine.
 */
package beom.api.fileio.logging;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import beom.api.calendar.Date;

class DailyLogManagerTest {

	/** What a caller writes: the Logging levels, each through writeLine. */
	static class AppLog extends DailyLogManager {
		AppLog(String filePath, String fileName) { super(filePath, fileName); }
		public void info(String msg) { writeLine("[INFO] " + msg); }
		public void warning(String msg) { writeLine("[WARN] " + msg); }
		public void error(Exception msg) { writeLine("[ERROR] " + msg); }
		public void system(String msg) { writeLine("[SYSTEM] " + msg); }
	}

	@TempDir
	Path dir;

	@Test
	void linesLandInTodaysFile() throws Exception {
		// The directory is given with a trailing slash, and the file appears in it as
		// yyyyMMdd_app.log.
		AppLog log = new AppLog(dir.toString() + "/", "app.log");
		log.info("started");
		log.warning("disk low");
		// close comes before the read, so both lines are on disk.
		log.close();

		Path file = dir.resolve(Date.getNowTime("yyyyMMdd") + "_app.log");
		// Each writeLine call produces one line, in call order.
		assertEquals(List.of("[INFO] started", "[WARN] disk low"), Files.readAllLines(file));
	}
}
