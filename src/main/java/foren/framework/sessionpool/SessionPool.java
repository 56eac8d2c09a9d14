package foren.framework.sessionpool;

import foren.framework.model.LoginVO;

import javax.servlet.http.HttpSession;

/**
 * 로그인 세션 검사
 */
public class SessionPool {

	/** 세션에 로그인 정보(LoginVO)를 보관하는 속성 이름 */
	public static final String LOGIN_VO_ATTRIBUTE_NAME = "loginVO";

	/**
	 * 로그인된 유효한 세션인지 검사한다.
	 * 세션이 있고, 무효화되지 않았고, 로그인 정보(LoginVO)를 가지고 있어야 유효하다.
	 *
	 * @param session 세션 (null 가능)
	 * @return 유효하면 true
	 */
	public static boolean isValidSession(HttpSession session) {
		if (session == null) {
			return false;
		}
		try {
			return session.getAttribute(LOGIN_VO_ATTRIBUTE_NAME) instanceof LoginVO;
		} catch (IllegalStateException e) {
			// The session has been invalidated.
			return false;
		}
	}
}
