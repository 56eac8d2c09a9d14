package foren.unilite.com.validator.vo;

import foren.framework.utils.ObjUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 필드 검증 설정 : {@code <field name messageCode when required number integer date minLength
 * maxLength min max/>}. Each rule attribute set on the field becomes a ValidateOptionVO named by
 * the attribute; {@code when} (SpEL over the row) applies to all of them.
 */
public class ValidateFieldVO {

	//필드 이름 (행 데이터의 키)
	private String name;
	//필드 라벨 메시지 코드 (또는 라벨)
	private String messageCode;
	//검증 조건 (SpEL)
	private String when;

	//검증 규칙
	private boolean required;
	private boolean number;
	private boolean integer;
	private boolean date;
	private String minLength;
	private String maxLength;
	private String min;
	private String max;

	//sync() 가 만든 검증 옵션
	private List<ValidateOptionVO> validateOptions = new ArrayList<ValidateOptionVO>();

	/**
	 * 설정된 규칙으로 검증 옵션을 만든다: required, then the format rules, then the length and
	 * range rules.
	 */
	public void sync() {
		List<ValidateOptionVO> options = new ArrayList<ValidateOptionVO>();
		if (required) options.add(new ValidateOptionVO("required", null, when));
		if (number) options.add(new ValidateOptionVO("number", null, when));
		if (integer) options.add(new ValidateOptionVO("integer", null, when));
		if (date) options.add(new ValidateOptionVO("date", null, when));
		if (ObjUtils.isNotEmpty(minLength)) options.add(new ValidateOptionVO("minLength", minLength, when));
		if (ObjUtils.isNotEmpty(maxLength)) options.add(new ValidateOptionVO("maxLength", maxLength, when));
		if (ObjUtils.isNotEmpty(min)) options.add(new ValidateOptionVO("min", min, when));
		if (ObjUtils.isNotEmpty(max)) options.add(new ValidateOptionVO("max", max, when));
		validateOptions = options;
	}

	public List<ValidateOptionVO> getValidateOptions() {
		return validateOptions;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the label code, or the field name when none is set
	 */
	public String getMessageCode() {
		return ObjUtils.isNotEmpty(messageCode) ? messageCode : name;
	}

	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}

	public String getWhen() {
		return when;
	}

	public void setWhen(String when) {
		this.when = when;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isNumber() {
		return number;
	}

	public void setNumber(boolean number) {
		this.number = number;
	}

	public boolean isInteger() {
		return integer;
	}

	public void setInteger(boolean integer) {
		this.integer = integer;
	}

	public boolean isDate() {
		return date;
	}

	public void setDate(boolean date) {
		this.date = date;
	}

	public String getMinLength() {
		return minLength;
	}

	public void setMinLength(String minLength) {
		this.minLength = minLength;
	}

	public String getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(String maxLength) {
		this.maxLength = maxLength;
	}

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}
}
