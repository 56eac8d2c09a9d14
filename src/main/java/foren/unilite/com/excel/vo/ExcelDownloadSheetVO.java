package foren.unilite.com.excel.vo;

import foren.unilite.com.excel.support.ExcelUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 엑셀 다운로드 시트 정의 ({@code <sheet name index>} of the grid's xmlData) : 제목 셀과 데이터 필드.
 */
public class ExcelDownloadSheetVO {

	//시트 이름
	private String name;
	//시트 순서
	private int index = 0;

	//필드 이름별 데이터 필드
	private Map<String, ExcelDownloadFieldVO> fieldMap = new LinkedHashMap<String, ExcelDownloadFieldVO>();
	//"행_열" 별 제목 셀
	private Map<String, ExcelDownloadHeaderVO> headerMap = new LinkedHashMap<String, ExcelDownloadHeaderVO>();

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

	/**
	 * 데이터 필드 추가 (digester). A field with the same name replaces the earlier one.
	 */
	public void addField(ExcelDownloadFieldVO field) {
		fieldMap.put(field.getName(), field);
	}

	/**
	 * 제목 셀 추가 (digester). A header at the same row and column replaces the earlier one.
	 */
	public void addHeader(ExcelDownloadHeaderVO header) {
		headerMap.put(header.getRow() + "_" + header.getCol(), header);
	}

	/**
	 * @return fields ordered by column
	 */
	public List<ExcelDownloadFieldVO> getFieldList() {
		return ExcelUtil.getSortedFieldsForDownload(fieldMap);
	}

	/**
	 * @return headers ordered by column, ties in document order
	 */
	public List<ExcelDownloadHeaderVO> getHeaderList() {
		return ExcelUtil.getSortedHeadersForDownload(headerMap);
	}
}
