package foren.unilite.com.validator;

import java.util.ArrayList;
import java.util.List;

/**
 * 검증 결과 : 한 건 (엑셀 한 행 등) 또는 여러 건의 검증 오류 목록.
 */
public class ValidateResult {

	//오류 목록
	private List<ErrorMessage> errors = new ArrayList<ErrorMessage>();
	//검증한 행 번호 (엑셀 업로드)
	private int rowNum;
	//오류 개수 제한으로 검증을 중단했는지 여부
	private boolean moreError = false;

	public void addError(ErrorMessage error) {
		errors.add(error);
	}

	/**
	 * Adds a plain message (no message code) for the named field or sheet.
	 */
	public void addError(String fieldName, String message) {
		errors.add(new ErrorMessage(fieldName, null, null, message));
	}

	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	public int getErrorCount() {
		return errors.size();
	}

	public List<ErrorMessage> getErrors() {
		return errors;
	}

	/**
	 * @return the messages of all errors, one a line
	 */
	public String getErrorString() {
		StringBuffer sb = new StringBuffer();
		for (ErrorMessage error : errors) {
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(error.getMessage());
		}
		return sb.toString();
	}

	public int getRowNum() {
		return rowNum;
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	public boolean isMoreError() {
		return moreError;
	}

	public void setMoreError(boolean moreError) {
		this.moreError = moreError;
	}

	@Override
	public String toString() {
		return getErrorString();
	}
}
