package foren.unilite.com.validator.vo;

import foren.framework.utils.ObjUtils;

import org.springframework.expression.Expression;
import org.springframework.expression.spel.standard.SpelExpressionParser;

/**
 * 필드의 검증 옵션 하나 : 규칙 이름, 값 (길이, 범위) 과 적용 조건.
 * The condition is a SpEL expression over the row (a Map read through MapAccessor, e.g.
 * {@code KIND == 'A'}); it is parsed when the option is made, so a bad one fails the form load.
 */
public class ValidateOptionVO {

	private static final SpelExpressionParser PARSER = new SpelExpressionParser();

	//규칙 이름 (ValidatorRuleHelper 의 키)
	private String name;
	//규칙 값
	private String value;
	//적용 조건
	private String when;
	private Expression expression;

	public ValidateOptionVO(String name, String value, String when) {
		this.name = name;
		this.value = value;
		this.when = when;
		if (hasWhen()) {
			this.expression = PARSER.parseExpression(when);
		}
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getWhen() {
		return when;
	}

	public boolean hasWhen() {
		return ObjUtils.isNotEmpty(when);
	}

	public Expression getExpression() {
		return expression;
	}

	/**
	 * @param messageCode 필드 라벨
	 * @return message arguments: the label, then the value when the rule has one
	 */
	public String[] getArguments(String messageCode) {
		if (value == null) {
			return new String[] { messageCode };
		}
		return new String[] { messageCode, value };
	}
}
