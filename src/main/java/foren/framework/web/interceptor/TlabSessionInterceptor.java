/*
 * Guards each request: it needs the MASTER menu tree, rejects a session with no logged-in user
 * (or, when OTP is on, no OTP check), and then attaches the matching menu node and the user's
 * program authority to the request. innerPreHandle runs checkMenuAndSession first, which either
 * throws InvalidSessionException or returns normally. Only after that does it run
 * redirectFirstLoginUser, which sends first-login users to the new-user page.
 */
package foren.framework.web.interceptor;

import foren.framework.exception.http.InvalidSessionException;
import foren.framework.model.LoginVO;
import foren.framework.sessionpool.SessionPool;
import foren.framework.utils.ConfigUtil;
import foren.framework.utils.ObjUtils;
import foren.unilite.com.menu.MenuNode;
import foren.unilite.com.menu.MenuTree;
import foren.unilite.com.menu.ProgramAuthModel;
import foren.unilite.com.service.impl.TlabMenuService;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TlabSessionInterceptor extends TlabAbstractInterceptor {
	
	/**
	 * Session attribute key under which the expired-session path stores the requested URI.
	 */
	public static final String RETURN_URL_ATTRIBUTE_NAME = "TLAB_RETURN_URL";
	protected Logger logger = LoggerFactory.getLogger( TlabSessionInterceptor.class );
	
	@Resource(name="tlabMenuService")
	TlabMenuService menuService;
	
	/**
	 * Returns false only when the first-login redirect was sent, which stops the handler; an
	 * expired session leaves by exception instead. For context "/app" and URI "/app/menu/list.do",
	 * requestUrl is "/menu/list.do", which is only logged.
	 */
	public boolean innerPreHandle( HttpServletRequest request, HttpServletResponse response, Object handler ) throws ServletException {
		
		// request.getRequestURI()는 컨텍스트 경로를 포함하므로 이를 제외한 경로를 구한다.
		String requestUrl = request.getRequestURI().substring( request.getContextPath().length() );
		logger.debug("requestUrl: {}", requestUrl );
		
		// The session check runs first, so the first-login redirect only runs for requests that
		// already passed it. A redirected request stops here.
		checkMenuAndSession( request, response );
		return !redirectFirstLoginUser(request, response);
	}
	
	private boolean redirectFirstLoginUser(HttpServletRequest request, HttpServletResponse response) {
		try {
			String newUserUrl = request.getContextPath() + "/login/newUser.do";
			
			// Redirects only when the session is valid, its loginVO is flagged "Y", and the full
			// URI (context path included) is not already the new-user page, which keeps the
			// redirect from looping.
			if( SessionPool.isValidSession( request.getSession() ) 
				&& "Y".equals(((LoginVO)request.getSession().getAttribute( "loginVO" )).getFirstLoginYn())
				&& !newUserUrl.equals(request.getRequestURI())
				){
				response.sendRedirect(newUserUrl);
				return true;
			}
		} catch (Exception e) {
			// Any failure in the checks or the redirect is only logged, and the request then
			// continues as if no redirect applied.
			logger.error(e.toString());
		}
		return false;
	}
	
	/**
	 * result starts true, meaning expired, and becomes false once a logged-in user is found; it
	 * does not decide the return value, which is always true when the method returns.
	 */
	private boolean checkMenuAndSession( HttpServletRequest request, HttpServletResponse response ) throws ServletException{
		boolean				result 			= true;
		LoginVO 			user 			= null;
		MenuTree			tree			= null;
		String				requestURI		= request.getRequestURI();
		MenuNode 			node 			= null;
		ProgramAuthModel	programAuth 	= null;
				
		tree = menuService.getMenuTree( "MASTER" );
		
		// A missing MASTER tree fails every request before the session is examined.
		if( tree == null )					throw new ServletException("[" + request.getServerName() + "] Menu is not configured yet "  );
		
		// 유효한 세션에 로그인 정보가 있고, OTP 사용 시 OTP 확인까지 끝났으면 세션 만료가 아니다.
		try {
			if (SessionPool.isValidSession(request.getSession())) {
				user = (LoginVO) request.getSession().getAttribute("loginVO");
				if (user != null) {
					if ("true".equals(ObjUtils.getSafeString(ConfigUtil.getProperty("common.login.useOTP")))) {
						if (ObjUtils.isNotEmpty(user.getCheckOTP())) {
							result = false;
						}
					} else
						result = false;
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		
		String loginToken = request.getParameter("loginToken");
		boolean isLoginTokenExist = loginToken != null && loginToken.length() > 0;
		if(result == true) {
			if(isLoginTokenExist) {
				// getSession() creates a session if none exists, so the requested URI can be
				// stored even when the old session is gone.
				request.getSession().setAttribute(RETURN_URL_ATTRIBUTE_NAME, request.getRequestURI());
				logger.debug("RETURN_URL_ATTRIBUTE_NAME:" + ObjUtils.getSafeString(ConfigUtil.getProperty("common.login.loginJWT")));
				try {
					response.sendRedirect(ObjUtils.getSafeString(ConfigUtil.getProperty("common.login.loginJWT")) + "?loginToken=" + loginToken);
				} catch (IOException e) {
					logger.error(e.toString());
				}
				// Thrown after the redirect so no handler runs; a failed redirect is only logged
				// and the exception is still thrown.
				throw new InvalidSessionException(null);
			} else {
				request.getSession().setAttribute(RETURN_URL_ATTRIBUTE_NAME, request.getRequestURI());
				request.getSession().setAttribute("REQUEST_TYPE", "XMLHttpRequest");
				throw new InvalidSessionException("Session is expired.(" + requestURI + ")") ;
			}
		}
		
		// Matched on the servlet path; with no matching node, programAuth stays null and the auth
		// attribute is set to null.
		node = tree.getNodeByURI( request.getServletPath() );
		
		if( node != null ){		
			logger.debug( "    MENUID = {}", node.getMenuID() );
			programAuth = menuService.getPgmUserAuth( user, node.getMenuID() );
			request.setAttribute( "UNILITE_MENU_NODE", node );
		} 
		
		// Under the servlet API, setting null removes the attribute.
		request.setAttribute( "UNILITE_MENU_FG", null );
		request.setAttribute( "UNILITE_KEY_PROGRAM_AUTH", programAuth );
			
		return true;
	}	
}
