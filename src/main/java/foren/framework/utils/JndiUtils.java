package foren.framework.utils;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JNDI 환경 변수(java:comp/env) 조회 유틸리티
 */
public class JndiUtils {

	private static final Logger logger = LoggerFactory.getLogger(JndiUtils.class);

	/** 어플리케이션 환경 변수의 JNDI 경로 */
	public static final String ENV_PREFIX = "java:comp/env/";

	/**
	 * java:comp/env 아래의 환경 변수 값을 얻는다.
	 *
	 * @param name 환경 변수 이름 (예: "APPLICATION_ID")
	 * @param defaultValue 기본값
	 * @return 환경 변수 값, JNDI를 쓸 수 없거나 값이 없으면 기본값
	 */
	public static String getEnv(String name, String defaultValue) {
		InitialContext context = null;
		try {
			context = new InitialContext();
			Object value = context.lookup(ENV_PREFIX + name);
			return value == null ? defaultValue : value.toString();
		} catch (NamingException e) {
			logger.debug("JNDI entry {}{} is not available ({}), using [{}]", ENV_PREFIX, name, e.getMessage(), defaultValue);
			return defaultValue;
		} finally {
			if (context != null) {
				try {
					context.close();
				} catch (NamingException e) {
					logger.debug(e.getMessage());
				}
			}
		}
	}
}
