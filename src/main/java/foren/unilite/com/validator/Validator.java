package foren.unilite.com.validator;

import foren.unilite.com.validator.vo.ValidateOptionVO;

import java.util.Map;

/**
 * 필드 검증 규칙. ValidatorRuleHelper holds each by the option name that the form config uses.
 */
public interface Validator {

	/**
	 * @param fieldName 검증할 필드 (record 의 키)
	 * @param record 검증할 행
	 * @param option 필드에 설정된 옵션 (값)
	 * @return true when the field's value passes the rule
	 */
	public boolean validate(String fieldName, Map record, ValidateOptionVO option);

	/**
	 * @return message code of the error this rule reports
	 */
	public String getErrorCode();

	/**
	 * @return message used when the code is not found; {0} is the field label, {1} the option value
	 */
	public String getDefaultMessage();
}
