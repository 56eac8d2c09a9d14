package foren.framework.exception.http;

import javax.servlet.ServletException;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 로그인 세션이 없거나 만료된 요청에서 발생하는 예외.
 * 인터셉터의 ServletException 경로로 던져지고, 응답은 401 Unauthorized 가 된다.
 */
@ResponseStatus(HttpStatus.UNAUTHORIZED)
public class InvalidSessionException extends ServletException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message 메시지 (null 가능)
	 */
	public InvalidSessionException(String message) {
		super(message);
	}
}
