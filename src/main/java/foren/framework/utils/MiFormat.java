package foren.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 날짜 문자열 변환의 기본 클래스
 */
public class MiFormat {

	/**
	 * 날짜 문자열을 Date로 변환한다.
	 * 숫자 이외의 구분자('-', '/', '.', ' ', ':' 등)는 무시하고, 남은 숫자의 길이로 형식을 정한다.
	 * 8자리는 yyyyMMdd, 12자리는 yyyyMMddHHmm, 14자리는 yyyyMMddHHmmss 이다.
	 * ("2024-01-31" -> 2024년 1월 31일 0시)
	 *
	 * @param str 날짜 문자열
	 * @return Date, 빈 문자열이거나 위 형식의 올바른 날짜가 아니면 null
	 */
	public static Date stringToDate(String str) {
		if (str == null) {
			return null;
		}
		String digits = str.replaceAll("[^0-9]", "");
		String pattern;
		switch (digits.length()) {
		case 8:
			pattern = "yyyyMMdd";
			break;
		case 12:
			pattern = "yyyyMMddHHmm";
			break;
		case 14:
			pattern = "yyyyMMddHHmmss";
			break;
		default:
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			return format.parse(digits);
		} catch (ParseException e) {
			return null;
		}
	}
}
