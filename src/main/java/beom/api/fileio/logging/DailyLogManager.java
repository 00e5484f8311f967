package beom.api.fileio.logging;

import beom.api.calendar.Date;
import beom.api.fileio.FileIO;

import java.io.IOException;

/**
 * Log File을 날마다 다시 생싱하는 Writer Class
 */
public abstract class DailyLogManager extends Logger {
	/** 오늘 날짜를 주기적으로 갱신하여 날짜가 바뀌는 경우 파일을 새롭게 생성 */
	private String toDay;

	/**
	 * 
	 * @param filePath 날짜를 제외한 File의 path
	 * @param fileName 날짜를 제외한 File Name
	 * 
	 */
	public DailyLogManager(String filePath, String fileName) {
		// The file is not known until the first open(), when the date is added to the name.
		super(filePath, fileName);
		// toDay starts null, so the first open() always builds the dated file. The close() it
		// calls on a null file is absorbed by Logger.close's catch.
		setFile(null);
	}

	/* (non-Javadoc)
	 * @see beom.api.fileio.logging.Logger#open()
	 */
	public void open() throws IOException {
		// 오늘 날짜를 새로 갱신하여 날짜가 바뀌는 경우 FileIO 를 재 생성한다.
		String now = Date.getNowTime("yyyyMMdd");
		// Runs only when the date has changed, so the day's file is built once and then reused.
		if (!now.equals(toDay)) {
			close();
			toDay = now;
			// For example, path "logs/" and name "app.log" give "logs/yyyyMMdd_app.log".
			setFile(new FileIO(getFilePath() + toDay + "_" + getFileName()));
		}

		super.open();
	}
}
