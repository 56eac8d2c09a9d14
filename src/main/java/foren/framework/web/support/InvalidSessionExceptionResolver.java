/*
 * Maps an InvalidSessionException to a 401 error response; any other exception yields null, so
 * Spring asks the next resolver in the chain.
 */
package foren.framework.web.support;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.AbstractHandlerExceptionResolver;

import foren.framework.exception.http.InvalidSessionException;

/**
 * 세션 인터셉터의 InvalidSessionException 을 401 Unauthorized 응답으로 바꾼다.
 * 인터셉터가 이미 redirect 한 응답(loginToken)은 그대로 둔다.
 */
public class InvalidSessionExceptionResolver extends AbstractHandlerExceptionResolver {

	@Override
	protected ModelAndView doResolveException(HttpServletRequest request, HttpServletResponse response,
			Object handler, Exception ex) {
		if (!(ex instanceof InvalidSessionException)) {
			return null;
		}
		try {
			// Calling sendError on a committed response throws IllegalStateException, so a
			// response that has already been sent is left alone.
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_UNAUTHORIZED, ex.getMessage());
			}
		} catch (java.io.IOException e) {
			logger.warn("could not send the session error", e);
		}
		// An empty ModelAndView marks the exception as handled, so no view is rendered and the
		// exception is not rethrown.
		return new ModelAndView();
	}
}
