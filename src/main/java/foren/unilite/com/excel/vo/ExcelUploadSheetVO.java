package foren.unilite.com.excel.vo;

import foren.framework.utils.ObjUtils;
import foren.unilite.com.excel.support.ExcelUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 엑셀 업로드 시트 설정 ({@code <sheet>} of the workbook config).
 */
public class ExcelUploadSheetVO {

	//시트 이름 (엑셀 파일의 시트 이름)
	private String name;
	//시트 순서
	private int index = 0;
	//데이터 시작 행 (0 부터), 기본값은 제목행 다음 행
	private int startRow = 1;
	//비어 있으면 시트 처리를 끝내는 컬럼 (없으면 check 필드)
	private String checkColumn;
	//행 검증에 사용할 폼 설정 이름
	private String validateFormName;
	//행 저장에 사용할 SQL ID
	private String sqlId;

	//필드 이름별 필드 설정, 문서 순서 유지
	private Map<String, ExcelUploadFieldVO> fieldMap = new LinkedHashMap<String, ExcelUploadFieldVO>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	/**
	 * The configured checkColumn; without one, the name of the first field marked check
	 * ("#" in the sample header); without either, "" (no field ends the sheet).
	 */
	public String getCheckColumn() {
		if (ObjUtils.isNotEmpty(checkColumn)) {
			return checkColumn;
		}
		for (ExcelUploadFieldVO field : getFieldList()) {
			if (field.isCheck()) {
				return field.getName();
			}
		}
		return "";
	}

	public void setCheckColumn(String checkColumn) {
		this.checkColumn = checkColumn;
	}

	public String getValidateFormName() {
		return validateFormName;
	}

	public void setValidateFormName(String validateFormName) {
		this.validateFormName = validateFormName;
	}

	public String getSqlId() {
		return sqlId;
	}

	public void setSqlId(String sqlId) {
		this.sqlId = sqlId;
	}

	/**
	 * 필드 설정 추가 (digester). A field with the same name replaces the earlier one.
	 */
	public void addField(ExcelUploadFieldVO field) {
		fieldMap.put(field.getName(), field);
	}

	/**
	 * @return fields ordered by column
	 */
	public List<ExcelUploadFieldVO> getFieldList() {
		return ExcelUtil.getSortedFields(fieldMap);
	}

	/**
	 * @return number of sample rows: the largest sample count of the fields
	 */
	public int getSampleSize() {
		int size = 0;
		for (ExcelUploadFieldVO field : fieldMap.values()) {
			size = Math.max(size, field.getSamples().size());
		}
		return size;
	}
}
