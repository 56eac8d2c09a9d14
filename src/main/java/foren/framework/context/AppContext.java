package foren.framework.context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 *
 * Spring Web Application Context(=ApplicationContext)를 유틸관점에서 접근하기 위한
 * 엔트리 클래스로서, ApplicationContextAware 인터페이스를 구현한다.
 *
 *
 */
public class AppContext implements ApplicationContextAware {
	
	/** 로거 */
	private final Logger logger = LoggerFactory.getLogger(AppContext.class);
	
	/** Spring ApplicationContext */
	private static ApplicationContext applicationContext;

	/** @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext) */
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		// The context is kept in a static field so code outside Spring can reach it; each call
		// replaces the context set before.
		AppContext.applicationContext = applicationContext;
	}
	
	/**
	 * Spring ApplicationContext를 반환한다.
	 * 
	 * @return  Spring ApplicationContext(web application)
	 */
	public static ApplicationContext getApplicationContext() {
		// Returns null until Spring has created this bean and called setApplicationContext.
		return applicationContext;
	}

}
