/*
 * Checks FileIO's line writer and reader on a file in a temporary directory: writing, reopening to
 * append, reading back, and reading a line longer than the reader's first buffer.
 */
package beom.api.fileio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileIOTest {

	@TempDir
	Path dir;

	@Test
	void writesReadsAndAppendsLines() throws Exception {
		FileIO file = new FileIO(dir.resolve("lines.txt").toString());
		file.openWriter(false);
		file.writeLine("first");
		file.writeLine("second");
		// Opening a writer that is already open throws.
		assertThrows(AlreadOpenedException.class, () -> file.openWriter(true));
		file.closeWriter();

		// Passing true appends: reading back yields all three lines.
		file.openWriter(true);
		file.writeLine("third");
		file.closeWriter();

		file.openReader();
		assertEquals("first", file.readLine());
		assertEquals("second", file.readLine());
		assertEquals("third", file.readLine());
		// readLine returns null at end of file.
		assertNull(file.readLine());
		file.closeReader();
	}

	@Test
	void readLineLongerThanItsFirstBuffer() throws Exception {
		// The line is 3000 characters and is followed by a second line, which checks that the read
		// stops at the line end.
		String line = "x".repeat(3000);
		FileIO file = new FileIO(dir.resolve("long.txt").toString());
		file.openWriter(false);
		file.writeLine(line);
		file.writeLine("next");
		file.closeWriter();

		file.openReader();
		assertEquals(line, file.readLine());
		assertEquals("next", file.readLine());
		file.closeReader();
	}
}
