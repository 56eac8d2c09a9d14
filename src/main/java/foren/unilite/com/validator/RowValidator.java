package foren.unilite.com.validator;

import foren.unilite.com.validator.vo.FormConfigVO;

import java.util.Map;

/**
 * 행 단위 검증. A bean of this type named by the form config's rowValidaterName runs before the
 * field rules.
 */
public interface RowValidator {

	/**
	 * @param formConfig 폼 설정
	 * @param result errors found are added here
	 * @param record 검증할 행
	 * @return false to skip the field rules of this row
	 */
	public boolean validateRow(FormConfigVO formConfig, ValidateResult result, Map record);
}
