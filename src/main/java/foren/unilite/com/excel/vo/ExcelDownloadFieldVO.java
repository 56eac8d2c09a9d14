package foren.unilite.com.excel.vo;

import org.apache.poi.ss.usermodel.Cell;

/**
 * 엑셀 다운로드 데이터 필드 ({@code <field col name type align format summaryType>}).
 */
public class ExcelDownloadFieldVO {

	//컬럼 위치 (0 부터)
	private int col;
	//필드 이름 (데이터 Map 의 키)
	private String name;
	//데이터 형식 : string, number, integer, date
	private String type;
	//정렬 : center 등
	private String align;
	//표시 형식 : 숫자는 소수점 이하 자리수, 문자는 날짜 형식 (Y.m.d, Y/m/d, Y-m-d, Y-m-d H:i:s)
	private String format = "";
	//합계 형식 : none, sum, count
	private String summaryType;

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * POI cell type of the field: numeric for number and integer, string otherwise.
	 */
	public int getCellType() {
		if ("number".equals(type) || "integer".equals(type)) {
			return Cell.CELL_TYPE_NUMERIC;
		}
		return Cell.CELL_TYPE_STRING;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getSummaryType() {
		return summaryType;
	}

	public void setSummaryType(String summaryType) {
		this.summaryType = summaryType;
	}
}
