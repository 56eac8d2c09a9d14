package foren.framework.context;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Java Web Application의 최상위 컨텍스트를 구현한 기본 클래스 
 * FWContext 인스턴스를 싱글톤으로 관리하며 어플리케이션 전역에 상태값을 유지한다.
 * 
 */
public class FwContext  {

	/** 로거 */
	private final Logger logger = LoggerFactory.getLogger(FwContext.class);
	
	/** ServletContext */
	private ServletContext servletContext = null;
	
	/** 자신의 유일한 인스턴스  */
	private static FwContext instance = new FwContext();
	
	/** 컨텍스트 패스 */
	private String cpath = null;

	/** 외부 생성을 막는 생성자 */
	private FwContext() { }

	/**
	 * 자신의 유일 인스턴스를 반환한다.
	 * 
	 * @return  자신의 유일 인스턴스
	 */
	public static synchronized FwContext getInstance() {
		// The instance is created when the class loads, so this never returns null.
		return instance;
	}

	/** 
	 * {@link ServletContext}를 반환한다.
	 * 
	 * @return  ServletContext객체 
	 */
	public static final ServletContext getServletContext() {
		// Null until setServletContext has been called.
		return instance.servletContext;
	}

	/**
	 * {@link ServletContext}를 설정하고 서버 정보를 로그로 남긴다.
	 *  
	 * @param  servletContext ServletContext
	 */
	protected void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
		// servletContext must not be null here, since it is used right away for the server info
		// and document root.
		logger.info("  >> Server is  [{} ] \n  >> Document root is [{}]"
				, servletContext.getServerInfo() 
				, servletContext.getRealPath("/") );
	}
	
	/**
	 * {@link ServletContext}를 통해서, 웹서버의 실질적인 Path를 획득한다.
	 * 
	 * @param  virtualPath 가상패스의 정보
	 * 
	 * @return 이에 대한 실질 패스명 
	 */
	public static String getRealPath(String virtualPath) {
		// Throws NullPointerException if setServletContext has not run yet.
		return instance.servletContext.getRealPath(virtualPath);
	}
	
	
	/**
	 * 컨텍스트 패스를 반환한다.
	 * 
	 * @return 이에 대한 Context path 이름 
	 */
	public static final String getCPATH() {
		return instance.cpath;
	}
	
	
}
