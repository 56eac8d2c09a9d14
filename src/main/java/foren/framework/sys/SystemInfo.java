package foren.framework.sys;

import foren.framework.utils.GStringUtils;

import java.util.Properties;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 시스템(JVM) 정보를 로그로 남기는 싱글톤
 */
public class SystemInfo {

	private static final Logger logger = LoggerFactory.getLogger(SystemInfo.class);

	/** 자신의 유일한 인스턴스 */
	private static final SystemInfo instance = new SystemInfo();

	/** 외부 생성을 막는 생성자 */
	private SystemInfo() {
	}

	/**
	 * 자신의 유일 인스턴스를 반환한다.
	 *
	 * @return 유일 인스턴스
	 */
	public static SystemInfo getInstance() {
		return instance;
	}

	/**
	 * Properties(예: System.getProperties())의 모든 항목을 키 순서로 debug 로그에 남긴다.
	 *
	 * @param props 출력할 Properties
	 */
	public void debug(Properties props) {
		if (props == null || !logger.isDebugEnabled()) {
			return;
		}
		StringBuffer sb = new StringBuffer(100);
		sb.append("\r\n");
		sb.append(">>>> System Properties -----------------");
		sb.append("\r\n");
		for (String key : new TreeSet<String>(props.stringPropertyNames())) {
			sb.append("\t");
			sb.append(GStringUtils.rPad(key, 50, " ") + " = " + props.getProperty(key));
			sb.append("\r\n");
		}
		logger.debug(sb.toString());
	}
}
