package foren.framework.model;

import foren.framework.utils.LocaleUtils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 요청 파라미터를 담는 컨트롤러 인자.
 * 생성할 때 요청의 파라미터를 이름 -> 값(String) 맵으로 복사하고, 이후 put으로 값을 더하거나 바꿀 수 있다.
 * 요청 원본은 바뀌지 않는다.
 */
public class ExtHtttprequestParam {

	/** 파라미터 맵 (요청 파라미터 + put 한 값) */
	private final Map<String, Object> parameterMap = new HashMap<String, Object>();

	/** 요청에 적용된 Locale */
	private final Locale locale;

	/**
	 * 요청의 파라미터와 Locale로 만든다.
	 * 값이 여럿인 파라미터는 request.getParameter와 같이 첫 번째 값을 쓴다.
	 *
	 * @param request 요청
	 */
	public ExtHtttprequestParam(HttpServletRequest request) {
		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			parameterMap.put(name, request.getParameter(name));
		}
		this.locale = LocaleUtils.getSafeLocale(request);
	}

	/**
	 * 파라미터 값을 문자열로 얻는다. (getParameter의 짧은 이름)
	 *
	 * @param name 파라미터 이름
	 * @return 값, 없으면 null
	 */
	public String getP(String name) {
		Object value = parameterMap.get(name);
		return value == null ? null : value.toString();
	}

	/**
	 * 파라미터 값을 문자열로 얻는다.
	 *
	 * @param name 파라미터 이름
	 * @return 값, 없으면 null
	 */
	public String getParameter(String name) {
		return getP(name);
	}

	/**
	 * 파라미터 맵을 얻는다. 반환하는 맵은 이 객체가 가진 맵 자체이다.
	 * 요청 파라미터의 값은 String이다.
	 *
	 * @return 이름 -> 값 맵
	 */
	@SuppressWarnings("rawtypes")
	public Map getParameterMap() {
		return parameterMap;
	}

	/**
	 * 파라미터 값을 넣는다. 같은 이름의 값은 바뀐다.
	 *
	 * @param name 파라미터 이름
	 * @param value 값
	 * @return 이전 값, 없으면 null
	 */
	public Object put(String name, Object value) {
		return parameterMap.put(name, value);
	}

	/**
	 * 요청에 적용된 Locale (locale 인터셉터가 세션에 정한 Locale)
	 *
	 * @return Locale
	 */
	public Locale getLocale() {
		return locale;
	}
}
