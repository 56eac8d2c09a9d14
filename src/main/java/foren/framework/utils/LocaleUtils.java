package foren.framework.utils;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.servlet.LocaleResolver;
import org.springframework.web.servlet.i18n.SessionLocaleResolver;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * 요청의 Locale 처리 유틸리티
 */
public class LocaleUtils {

	/**
	 * 요청에 적용할 Locale을 얻는다. null을 반환하지 않는다.
	 * DispatcherServlet이 등록한 LocaleResolver(locale 인터셉터가 세션에 저장한 Locale)를 먼저 사용하고,
	 * 그것이 없는 요청(예: DispatcherServlet을 거치지 않은 요청)은 세션의 SessionLocaleResolver 속성,
	 * 요청 헤더의 Locale, 서버 기본 Locale 순으로 사용한다.
	 *
	 * @param request 요청
	 * @return Locale
	 */
	public static Locale getSafeLocale(HttpServletRequest request) {
		Locale locale = null;
		if (request != null) {
			LocaleResolver localeResolver = RequestContextUtils.getLocaleResolver(request);
			if (localeResolver != null) {
				locale = localeResolver.resolveLocale(request);
			}
			if (locale == null) {
				HttpSession session = request.getSession(false);
				if (session != null) {
					locale = (Locale) session.getAttribute(SessionLocaleResolver.LOCALE_SESSION_ATTRIBUTE_NAME);
				}
			}
			if (locale == null) {
				locale = request.getLocale();
			}
		}
		return locale != null ? locale : Locale.getDefault();
	}

	/**
	 * Locale의 언어 코드를 얻는다. ("ko", "en", ...)
	 *
	 * @param locale Locale (null이면 서버 기본 Locale)
	 * @return 언어 코드
	 */
	public static String getLanguage(Locale locale) {
		if (locale == null) {
			return Locale.getDefault().getLanguage();
		}
		return locale.getLanguage();
	}
}
