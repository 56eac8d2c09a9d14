package foren.unilite.com.excel.vo;

import foren.unilite.com.validator.ValidateResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 엑셀 업로드 결과 : 시트별 데이터, 시트별 검증 오류, 파일 오류와 작업 ID.
 */
public class ExcelUploadResult {

	//업로드에 사용한 설정
	private ExcelUploadWorkBookVO config;
	//업로드 작업 ID
	private String jobID;
	//시트 이름별 행 데이터
	private Map<String, List<Map<String, Object>>> sheetData = new LinkedHashMap<String, List<Map<String, Object>>>();
	//시트 이름별 행 검증 결과
	private Map<String, List<ValidateResult>> validateResults = new LinkedHashMap<String, List<ValidateResult>>();
	//파일 오류 (시트 없음 등)
	private List<String> fileErrors = new ArrayList<String>();

	public ExcelUploadResult(ExcelUploadWorkBookVO config) {
		this.config = config;
	}

	public ExcelUploadWorkBookVO getConfig() {
		return config;
	}

	public String getJobID() {
		return jobID;
	}

	public void setJobID(String jobID) {
		this.jobID = jobID;
	}

	/**
	 * Sets the rows of a sheet; a later call for the same sheet replaces the list.
	 */
	public void addSheetData(String sheetName, List<Map<String, Object>> dataList) {
		sheetData.put(sheetName, dataList);
	}

	/**
	 * @return names of the sheets that have data, in the order they were added
	 */
	public Set<String> getSheetNames() {
		return sheetData.keySet();
	}

	/**
	 * @return the rows of the sheet, or null
	 */
	public List<Map> getSheetData(String sheetName) {
		return (List) sheetData.get(sheetName);
	}

	/**
	 * Adds the validation result of one row of the sheet.
	 */
	public void addErrors(String sheetName, ValidateResult errors) {
		List<ValidateResult> list = validateResults.get(sheetName);
		if (list == null) {
			list = new ArrayList<ValidateResult>();
			validateResults.put(sheetName, list);
		}
		list.add(errors);
	}

	public Map<String, List<ValidateResult>> getValidateResults() {
		return validateResults;
	}

	public void addFileError(String message) {
		fileErrors.add(message);
	}

	public List<String> getFileErrors() {
		return fileErrors;
	}
}
