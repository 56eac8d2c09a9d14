package foren.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 기본적인 날짜 처리 유틸리티
 * 
 */
public class BaseDateUtils extends MiFormat {

	/**
	 * 현재 날짜를 yyyyMMdd 형식으로 얻는다
	 */
	public static String getDate() {
		return getDate("yyyyMMdd");
	}

	/**
	 * 현재 시간을 yyyyMMddHHmmss 형식으로 얻는다
	 */
	public static String getDateTime() {
		return getDate("yyyyMMddHHmmss");
	}

	
	public static String getDate(String formatString) {
		SimpleDateFormat f = new SimpleDateFormat(formatString);
		return f.format(new Date());
	}

  
}
