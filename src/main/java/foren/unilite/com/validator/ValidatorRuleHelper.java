package foren.unilite.com.validator;

import foren.framework.utils.ObjUtils;
import foren.unilite.com.validator.vo.ValidateOptionVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 검증 규칙 모음 : the validators by the option names of the form config, handed to
 * TlabFormValidatorService at start.
 * <ul>
 * <li>required : a value that is not null and not blank</li>
 * <li>number : a Number, or text that parses as a decimal number</li>
 * <li>integer : a Number without fraction, or text of digits with an optional sign</li>
 * <li>date : a Date, or text whose digits are a valid yyyyMMdd date</li>
 * <li>minLength / maxLength : the text length is at least / at most the option value</li>
 * <li>min / max : the numeric value is at least / at most the option value</li>
 * </ul>
 * All rules but required pass an empty value.
 */
@Component(ValidatorRuleHelper.BEAN_ID)
public class ValidatorRuleHelper {

	public static final String BEAN_ID = "validatorRuleHelper";

	@Resource(name = TlabFormValidatorService.SERVICE_BEAN_ID)
	private TlabFormValidatorService formValidatorService;

	//규칙 이름별 검증기
	private Map<String, Validator> validators = new HashMap<String, Validator>();

	public ValidatorRuleHelper() {
		validators.put("required", new RequiredValidator());
		validators.put("number", new NumberValidator());
		validators.put("integer", new IntegerValidator());
		validators.put("date", new DateValidator());
		validators.put("minLength", new MinLengthValidator());
		validators.put("maxLength", new MaxLengthValidator());
		validators.put("min", new MinValidator());
		validators.put("max", new MaxValidator());
	}

	/**
	 * 폼 검증 서비스에 규칙 모음을 설정
	 */
	@PostConstruct
	public void register() {
		formValidatorService.setValidatorRuleHelper(this);
	}

	/**
	 * @return the validator of the rule, or null
	 */
	public Validator getValidator(String ruleName) {
		return validators.get(ruleName);
	}

	private static String text(String fieldName, Map record) {
		return ObjUtils.getSafeString(record.get(fieldName)).trim();
	}

	/**
	 * @return the value as a number, or null when it is not one
	 */
	private static Double toNumber(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return Double.valueOf(ObjUtils.getSafeString(value).trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static class RequiredValidator implements Validator {
		public boolean validate(String fieldName, Map record, ValidateOptionVO option) {
			return text(fieldName, record).length() > 0;
		}
		public String getErrorCode() {
			return "errors.required";
		}
		public String getDefaultMessage() {
			return "{0} is required.";
		}
	}

	static class NumberValidator implements Validator {
		public boolean validate(String fieldName, Map record, ValidateOptionVO option) {
			return text(fieldName, record).length() == 0 || toNumber(record.get(fieldName)) != null;
		}
		public String getErrorCode() {
			return "errors.number";
		}
		public String getDefaultMessage() {
			return "{0} must be a number.";
		}
	}

	static class IntegerValidator implements Validator {
		public boolean validate(String fieldName, Map record, ValidateOptionVO option) {
			Object value = record.get(fieldName);
			if (value instanceof Number) {
				double d = ((Number) value).doubleValue();
				return d == Math.rint(d);
			}
			String s = text(fieldName, record);
			return s.length() == 0 || s.matches("[-+]?[0-9]+");
		}
		public String getErrorCode() {
			return "errors.integer";
		}
		public String getDefaultMessage() {
			return "{0} must be an integer.";
		}
	}

	static class DateValidator implements Validator {
		public boolean validate(String fieldName, Map record, ValidateOptionVO option) {
			if (record.get(fieldName) instanceof Date) {
				return true;
			}
			String s = text(fieldName, record);
			if (s.length() == 0) {
				return true;
			}
			String digits = s.replaceAll("[^0-9]", "");
			if (digits.length() != 8) {
				return false;
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			format.setLenient(false);
			try {
				format.parse(digits);
				return true;
			} catch (ParseException e) {
				return false;
			}
		}
		public String getErrorCode() {
			return "errors.date";
		}
		public String getDefaultMessage() {
			return "{0} is not a valid date.";
		}
	}

	static class MinLengthValidator implements Validator {
		public boolean validate(String fieldName, Map record, ValidateOptionVO option) {
			String s = text(fieldName, record);
			return s.length() == 0 || s.length() >= Integer.parseInt(option.getValue().trim());
		}
		public String getErrorCode() {
			return "errors.minlength";
		}
		public String getDefaultMessage() {
			return "{0} must be at least {1} characters long.";
		}
	}

	static class MaxLengthValidator implements Validator {
		public boolean validate(String fieldName, Map record, ValidateOptionVO option) {
			return text(fieldName, record).length() <= Integer.parseInt(option.getValue().trim());
		}
		public String getErrorCode() {
			return "errors.maxlength";
		}
		public String getDefaultMessage() {
			return "{0} must be at most {1} characters long.";
		}
	}

	static class MinValidator implements Validator {
		public boolean validate(String fieldName, Map record, ValidateOptionVO option) {
			if (text(fieldName, record).length() == 0) {
				return true;
			}
			Double value = toNumber(record.get(fieldName));
			return value != null && value >= Double.parseDouble(option.getValue().trim());
		}
		public String getErrorCode() {
			return "errors.min";
		}
		public String getDefaultMessage() {
			return "{0} must be at least {1}.";
		}
	}

	static class MaxValidator implements Validator {
		public boolean validate(String fieldName, Map record, ValidateOptionVO option) {
			if (text(fieldName, record).length() == 0) {
				return true;
			}
			Double value = toNumber(record.get(fieldName));
			return value != null && value <= Double.parseDouble(option.getValue().trim());
		}
		public String getErrorCode() {
			return "errors.max";
		}
		public String getDefaultMessage() {
			return "{0} must be at most {1}.";
		}
	}
}
