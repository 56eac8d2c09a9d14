package foren.framework.utils;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * Spring MessageSource를 이용한 다국어 메시지 유틸리티
 */
public class MessageUtils {

	/** Spring이 사용하는 MessageSource Bean의 이름 */
	public static final String MESSAGE_SOURCE_BEAN_NAME = "messageSource";

	/**
	 * 메시지를 얻는다.
	 *
	 * @param code 메시지 코드
	 * @param locale Locale
	 * @return 메시지, 없으면 "#코드#"
	 */
	public static String getMessage(String code, Locale locale) {
		return getMessage(code, null, locale);
	}

	/**
	 * 인자를 넣은 메시지를 얻는다.
	 *
	 * @param code 메시지 코드
	 * @param args 메시지 인자 ({0}, {1}, ...)
	 * @param locale Locale
	 * @return 메시지, 없으면 "#코드#"
	 */
	public static String getMessage(String code, Object[] args, Locale locale) {
		return getMessage(code, args, getNotFoundMessage(code), locale);
	}

	/**
	 * 인자를 넣은 메시지를 얻는다.
	 * MessageSource Bean이 아직 없거나 코드가 없으면 기본 메시지를 반환한다.
	 *
	 * @param code 메시지 코드
	 * @param args 메시지 인자 (null 가능)
	 * @param defaultMessage 기본 메시지
	 * @param locale Locale
	 * @return 메시지
	 */
	public static String getMessage(String code, Object[] args, String defaultMessage, Locale locale) {
		Object bean = ObjUtils.getBean(MESSAGE_SOURCE_BEAN_NAME);
		if (!(bean instanceof MessageSource)) {
			return defaultMessage;
		}
		return ((MessageSource) bean).getMessage(code, args, defaultMessage, locale);
	}

	/**
	 * 코드가 없을 때의 표시. '#'을 포함하므로 message 태그는 이를 보고 default 값으로 바꾼다.
	 */
	private static String getNotFoundMessage(String code) {
		return "#" + code + "#";
	}
}
