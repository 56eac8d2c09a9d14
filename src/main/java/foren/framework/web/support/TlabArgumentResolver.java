/*
 * Spring calls supportsParameter for each controller parameter and calls resolveArgument only for
 * the parameters it accepts. resolveArgument then builds a new request wrapper or reads the login
 * object from the current session.
 */
package foren.framework.web.support;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

import foren.framework.model.ExtHtttprequestParam;
import foren.framework.model.LoginVO;
import foren.framework.sessionpool.SessionPool;

/**
 * Controller 메소드의 ExtHtttprequestParam(요청 파라미터)과 LoginVO(세션의 loginVO) 인자를 채운다.
 * ListOp 는 요청 파라미터(page, start, limit, sort)로 Spring 이 바인딩한다.
 */
public class TlabArgumentResolver implements HandlerMethodArgumentResolver {

	public boolean supportsParameter(MethodParameter parameter) {
		Class<?> type = parameter.getParameterType();
		// The types must match exactly, so a subclass of either type is not resolved here.
		return ExtHtttprequestParam.class.equals(type) || LoginVO.class.equals(type);
	}

	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
		HttpServletRequest request = webRequest.getNativeRequest(HttpServletRequest.class);
		if (ExtHtttprequestParam.class.equals(parameter.getParameterType())) {
			return new ExtHtttprequestParam(request);
		}
		// getSession(false) does not create a session, so a request without one gets a null
		// LoginVO instead of a new empty session.
		HttpSession session = request.getSession(false);
		return session == null ? null : session.getAttribute(SessionPool.LOGIN_VO_ATTRIBUTE_NAME);
	}
}
