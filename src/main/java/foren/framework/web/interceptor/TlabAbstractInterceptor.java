package foren.framework.web.interceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * Base of the framework's interceptors: preHandle hands the request on to innerPreHandle, whose
 * answer decides whether the handler runs.
 */
public abstract class TlabAbstractInterceptor extends HandlerInterceptorAdapter {
	private static final Logger logger = LoggerFactory.getLogger(TlabAbstractInterceptor.class);

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		logger.debug("[{}] preHandle {}", getClass().getSimpleName(), request.getRequestURI());
		return innerPreHandle(request, response, handler);
	}

	/**
	 * The interceptor's own check before the handler runs.
	 * 
	 * @return true to go on to the handler, false when the interceptor has answered the request
	 */
	public abstract boolean innerPreHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception;
}
