package beom.api.fileio.logging;

import beom.api.fileio.AlreadOpenedException;
import beom.api.fileio.FileIO;

import java.io.IOException;

/**
 * 파일에 로그를 한 줄씩 기록하는 Logger
 */
public abstract class Logger implements Logging {
	private FileIO fileIO;
	private String filePath;
	private String fileName;

	/**
	 * 
	 * @param filePath 날짜를 제외한 File의 path
	 * @param fileName 날짜를 제외한 File Name
	 * 
	 */
	public Logger(String filePath, String fileName) {
		// Undated file, used as is unless a subclass replaces it through setFile.
		fileIO = new FileIO(filePath + fileName);
		this.filePath = filePath;
		this.fileName = fileName;
	}

	protected void setFile(FileIO file) {
		fileIO = file;
	}

	protected String getFilePath() {
		return filePath;
	}

	protected String getFileName() {
		return fileName;
	}

	/**
	 * @throws IOException
	 */
	public void open() throws IOException {
		// Called before every line. An already open writer is not an error, so repeated calls are
		// cheap.
		try {
			fileIO.openWriter(true);
		} catch (AlreadOpenedException e) {
			// 별 일 없으면 무시
		}
	}
	/**
	 * Every failure, including a null file, is swallowed, so close() is always safe to call.
	 */
	public void close() {
		try {
			fileIO.closeWriter();
		} catch (Exception e) {
			// 별 일 없으면 무시
		}
	}
	
	/**
	 * On any failure the file is reopened and the line is written one more time. If the second try
	 * also fails, the line is dropped without notice.
	 */
	public void writeLine(String line) {
		try {
			open();
			fileIO.writeLine(line);
		} catch (Exception e) {
			close();
			try {
				open();
				fileIO.writeLine(line);
			} catch (Exception e1) {
				close();
			}
		}
	}
}
