package foren.framework.exception.http;

import javax.servlet.ServletException;

/**
 * 로그인 세션이 없거나 만료된 요청에서 발생하는 예외.
 * 인터셉터의 ServletException 경로로 던져지고, InvalidSessionExceptionResolver 가 401 Unauthorized 로 응답한다.
 */
public class InvalidSessionException extends ServletException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message 메시지 (null 가능)
	 */
	public InvalidSessionException(String message) {
		super(message);
	}
}
