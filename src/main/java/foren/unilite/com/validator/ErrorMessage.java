package foren.unilite.com.validator;

import foren.framework.utils.MessageUtils;
import foren.framework.utils.ObjUtils;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;

import org.springframework.context.i18n.LocaleContextHolder;

/**
 * 필드 검증 오류 하나 : 필드, 메시지 코드와 인자, 기본 메시지 (행 번호와 행 데이터).
 */
public class ErrorMessage {

	//필드 이름
	private String fieldName;
	//메시지 코드
	private String errorCode;
	//메시지 인자 : 첫 번째는 필드 라벨 (코드 또는 문자열)
	private String[] arguments;
	//메시지 코드를 찾지 못했을 때의 메시지
	private String defaultMessage;
	//행 번호
	private int rowIndex = -1;
	//검증한 행 데이터
	private Map record;

	public ErrorMessage(String fieldName, String errorCode, String[] arguments, String defaultMessage) {
		this.fieldName = fieldName;
		this.errorCode = errorCode;
		this.arguments = arguments;
		this.defaultMessage = defaultMessage;
	}

	public ErrorMessage(String fieldName, String errorCode, String[] arguments, String defaultMessage,
			int rowIndex, Map record) {
		this(fieldName, errorCode, arguments, defaultMessage);
		this.rowIndex = rowIndex;
		this.record = record;
	}

	/**
	 * 현재 언어의 메시지. Without a code, the default message as it is. With one, each argument is
	 * looked up as a message code (itself when not found) and the code's message is formatted with
	 * them; an unknown code (or no message source) formats the default message.
	 */
	public String getMessage() {
		if (ObjUtils.isEmpty(errorCode)) {
			return defaultMessage;
		}
		Locale locale = LocaleContextHolder.getLocale();
		String[] args = null;
		if (arguments != null) {
			args = new String[arguments.length];
			for (int i = 0; i < arguments.length; i++) {
				args[i] = ObjUtils.isEmpty(arguments[i]) ? arguments[i]
						: MessageUtils.getMessage(arguments[i], null, arguments[i], locale);
			}
		}
		String message = MessageUtils.getMessage(errorCode, args, null, locale);
		if (message == null) {
			message = new MessageFormat(defaultMessage, locale).format(args);
		}
		return message;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String[] getArguments() {
		return arguments;
	}

	public String getDefaultMessage() {
		return defaultMessage;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public Map getRecord() {
		return record;
	}

	@Override
	public String toString() {
		return fieldName + " : " + getMessage();
	}
}
