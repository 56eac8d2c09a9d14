package foren.framework.dao;

import foren.framework.dao.util.CamelUtil;

import java.util.HashMap;

/**
 * DAO객체를 위한 Map Implementation
 */
public class GMap extends HashMap {
	private static final long serialVersionUID = 1L;


	/**
	 * (override) 대문자 key와 낙타체(khCamelCase) key를 동시에 지원한다.
	 */
	@Override
	public Object put(Object key, Object value) {
		// Every put stores the value twice, under the upper-case key and under the camel-case key.
		// The key must be a String, or the cast throws ClassCastException.
		super.put( ((String)key).toUpperCase(), value);


		// The previous value returned is the one held under the camel-case key.
		return super.put(CamelUtil.convert2CamelCase(((String)key)), value);  // Camel case
	}
	
	
}
