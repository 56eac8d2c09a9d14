package foren.unilite.com.excel.vo;

import foren.unilite.com.excel.support.ExcelUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 엑셀 업로드 워크북 설정.
 * Digested from a config XML ({@code <workBook name desc validateService><sheet>...}) with
 * /foren/conf/excel/excelUploadDigestRules.xml; ForenExcelServiceImpl keeps it by name.
 */
public class ExcelUploadWorkBookVO {

	//설정 이름 (엑셀 설정 ID)
	private String name;
	//설명 (샘플 파일 이름에 사용)
	private String desc;
	//업로드 후 호출할 서비스 "빈이름.메소드명"
	private String validateService;

	//설정 파일 경로와 최종 수정 시각 (변경 체크용)
	private String CHK_FileName;
	private long CHK_LAST_DT;

	//시트 이름별 시트 설정, 문서 순서 유지
	private Map<String, ExcelUploadSheetVO> sheetMap = new LinkedHashMap<String, ExcelUploadSheetVO>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getValidateService() {
		return validateService;
	}

	public void setValidateService(String validateService) {
		this.validateService = validateService;
	}

	public String getCHK_FileName() {
		return CHK_FileName;
	}

	public void setCHK_FileName(String cHK_FileName) {
		CHK_FileName = cHK_FileName;
	}

	public long getCHK_LAST_DT() {
		return CHK_LAST_DT;
	}

	public void setCHK_LAST_DT(long cHK_LAST_DT) {
		CHK_LAST_DT = cHK_LAST_DT;
	}

	/**
	 * 시트 설정 추가 (digester). A sheet with the same name replaces the earlier one.
	 */
	public void addSheet(ExcelUploadSheetVO sheet) {
		sheetMap.put(sheet.getName(), sheet);
	}

	/**
	 * @return sheets ordered by their index, ties in document order
	 */
	public List<ExcelUploadSheetVO> getSheetList() {
		return ExcelUtil.getSortedSheet(sheetMap);
	}

	/**
	 * @return the sheet named sheetName, or null
	 */
	public ExcelUploadSheetVO getSheetInfo(String sheetName) {
		return sheetMap.get(sheetName);
	}
}
