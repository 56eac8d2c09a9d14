package foren.framework.utils;

import foren.framework.context.AppContext;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 객체 처리를 위한 공통 유틸리티 (null/빈값 검사, 기본값 처리, 숫자 변환, Spring Bean 조회)
 */
public class ObjUtils {

	private static final Logger logger = LoggerFactory.getLogger(ObjUtils.class);

	/**
	 * Spring ApplicationContext에서 이름으로 Bean을 조회한다.
	 *
	 * @param beanName Bean 이름
	 * @return Bean 객체, ApplicationContext가 아직 없거나 그 이름의 Bean이 없으면 null
	 */
	public static Object getBean(String beanName) {
		ApplicationContext context = AppContext.getApplicationContext();
		if (context == null || beanName == null || !context.containsBean(beanName)) {
			return null;
		}
		return context.getBean(beanName);
	}

	/**
	 * 객체의 문자열 값을 얻는다. null은 ""가 된다.
	 *
	 * @param obj 객체
	 * @return obj.toString(), null이면 ""
	 */
	public static String getSafeString(Object obj) {
		if (obj == null) {
			return "";
		}
		return obj.toString();
	}

	/**
	 * 객체의 문자열 값을 얻는다. null은 기본값이 된다.
	 *
	 * @param obj 객체
	 * @param defaultValue 기본값
	 * @return obj.toString(), null이면 defaultValue
	 */
	public static String getSafeString(Object obj, String defaultValue) {
		if (obj == null) {
			return defaultValue;
		}
		return obj.toString();
	}

	/**
	 * Exception의 stack trace를 문자열로 얻는다.
	 *
	 * @param t Exception
	 * @return stack trace 문자열
	 */
	public static String getStackTrace(Throwable t) {
		if (t == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * 빈값 여부를 검사한다.
	 * null, 길이 0의 문자열, 빈 Collection, 빈 Map, 길이 0의 배열은 빈값이다.
	 *
	 * @param obj 검사할 객체
	 * @return 빈값이면 true
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			return ((CharSequence) obj).length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		return false;
	}

	/**
	 * isEmpty의 반대.
	 *
	 * @param obj 검사할 객체
	 * @return 빈값이 아니면 true
	 */
	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}

	/**
	 * 값이 빈값(isEmpty)이면 기본값을, 아니면 값의 문자열을 반환한다.
	 *
	 * @param obj 값
	 * @param defaultValue 기본값
	 * @return 문자열
	 */
	public static String nvl(Object obj, String defaultValue) {
		if (isEmpty(obj)) {
			return defaultValue;
		}
		return obj.toString();
	}

	/**
	 * 값이 null이면 기본값을, 아니면 값 자체를 반환한다.
	 *
	 * @param obj 값
	 * @param defaultValue 기본값
	 * @return obj 또는 defaultValue
	 */
	public static <T> T nvlObj(T obj, T defaultValue) {
		return obj == null ? defaultValue : obj;
	}

	/**
	 * 값을 double로 변환한다. 변환할 수 없으면 0을 반환한다.
	 *
	 * @param obj 숫자 또는 숫자 문자열
	 * @return double 값
	 */
	public static double parseDouble(Object obj) {
		return parseDouble(obj, Double.valueOf(0d)).doubleValue();
	}

	/**
	 * 값을 Double로 변환한다. null 이거나 변환할 수 없으면 기본값을 반환한다.
	 *
	 * @param obj 숫자 또는 숫자 문자열
	 * @param defaultValue 기본값 (null 가능)
	 * @return Double 값 또는 기본값
	 */
	public static Double parseDouble(Object obj, Double defaultValue) {
		if (obj == null) {
			return defaultValue;
		}
		if (obj instanceof Number) {
			return Double.valueOf(((Number) obj).doubleValue());
		}
		try {
			return Double.valueOf(obj.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * 값을 int로 변환한다. 변환할 수 없으면 0을 반환한다.
	 *
	 * @param obj 숫자 또는 숫자 문자열
	 * @return int 값
	 */
	public static int parseInt(Object obj) {
		return parseInt(obj, 0);
	}

	/**
	 * 값을 int로 변환한다. null 이거나 변환할 수 없으면 기본값을 반환한다.
	 *
	 * @param obj 숫자 또는 숫자 문자열
	 * @param defaultValue 기본값
	 * @return int 값 또는 기본값
	 */
	public static int parseInt(Object obj, int defaultValue) {
		if (obj == null) {
			return defaultValue;
		}
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		try {
			return Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * 객체를 JSON 문자열로 변환한다.
	 *
	 * @param obj 변환할 객체
	 * @return JSON 문자열을 담은 StringBuffer, 변환에 실패하면 null
	 */
	public static StringBuffer toJsonStr(Object obj) {
		try {
			return new StringBuffer(JsonUtils.toJsonStr(obj));
		} catch (RuntimeException e) {
			logger.error("JSON conversion failed : {}", getStackTrace(e));
			return null;
		}
	}
}
