package foren.framework.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * 모든 VO(Value Object)의 기본 클래스.
 * 직렬화할 수 있고, toString은 모든 필드의 이름과 값을 보여준다.
 */
public class BaseVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 클래스 이름과 모든 필드의 "이름=값"으로 된 문자열 (로그용)
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
	}
}
