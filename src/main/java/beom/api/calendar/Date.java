package beom.api.calendar;

import java.text.SimpleDateFormat;

public class Date {

	/**
	 * get current time in the given format
	 * @param format SimpleDateFormat pattern
	 * @return formatted current time
	 */
	public static String getNowTime( String format ){
		// A new SimpleDateFormat is built on each call because that class is not thread-safe; an
		// invalid pattern throws IllegalArgumentException.
		SimpleDateFormat dayformat = new SimpleDateFormat( format ); 
		return dayformat.format( new java.util.Date() ); // 현재 날짜를 주어진 형태로 바꿈
	}
}
