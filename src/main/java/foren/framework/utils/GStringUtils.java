package foren.framework.utils;

/**
 * 문자열 처리 유틸리티
 */
public class GStringUtils {

	/**
	 * 16진수 문자열을 byte 배열로 변환한다. ("0aff" -> {0x0a, 0xff})
	 *
	 * @param hex 16진수 문자열 (길이는 짝수)
	 * @return byte 배열, null이면 null
	 * @throws IllegalArgumentException 길이가 홀수이거나 16진수가 아닌 문자가 있는 경우
	 */
	public static byte[] HexTobytes(String hex) {
		if (hex == null) {
			return null;
		}
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("Hex string has an odd length : " + hex.length());
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int high = Character.digit(hex.charAt(i * 2), 16);
			int low = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException("Not a hex digit at " + (i * 2) + " : " + hex.substring(i * 2, i * 2 + 2));
			}
			bytes[i] = (byte) ((high << 4) | low);
		}
		return bytes;
	}

	/**
	 * 문자열의 오른쪽을 채움 문자열로 채워 지정한 길이로 만든다.
	 * 이미 그 길이 이상이면 그대로 반환한다. ("ab", 4, " " -> "ab  ")
	 *
	 * @param str 문자열 (null은 "")
	 * @param length 만들 길이
	 * @param pad 채움 문자열
	 * @return 채워진 문자열
	 */
	public static String rPad(String str, int length, String pad) {
		String src = (str == null) ? "" : str;
		if (src.length() >= length || pad == null || pad.length() == 0) {
			return src;
		}
		StringBuilder sb = new StringBuilder(length + pad.length());
		sb.append(src);
		while (sb.length() < length) {
			sb.append(pad);
		}
		// A pad longer than one character may overshoot; only the padding is cut back.
		sb.setLength(length);
		return sb.toString();
	}

	/**
	 * 처음 나오는 target 문자열 하나를 replacement로 바꾼다. 정규식이 아닌 문자 그대로 비교한다.
	 *
	 * @param str 원본 문자열
	 * @param target 찾을 문자열
	 * @param replacement 바꿀 문자열 (null은 "null")
	 * @return 바뀐 문자열, target이 없으면 원본
	 */
	public static String replaceFirst(String str, String target, String replacement) {
		if (str == null || target == null || target.length() == 0) {
			return str;
		}
		int idx = str.indexOf(target);
		if (idx < 0) {
			return str;
		}
		return str.substring(0, idx) + replacement + str.substring(idx + target.length());
	}

	/**
	 * null에 안전한 대문자 변환
	 *
	 * @param str 문자열
	 * @return 대문자 문자열, null이면 null
	 */
	public static String toUpperCase(String str) {
		if (str == null) {
			return null;
		}
		return str.toUpperCase();
	}
}
