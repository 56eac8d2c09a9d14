package foren.unilite.com.excel.vo;

/**
 * 엑셀 다운로드 제목 셀 ({@code <header row col rowspan colspan text langCode>}).
 * A cell spanning more than one row or column is merged.
 */
public class ExcelDownloadHeaderVO {

	//행 위치 (0 부터)
	private int row;
	//열 위치 (0 부터)
	private int col;
	//병합 행 수
	private int rowspan = 1;
	//병합 열 수
	private int colspan = 1;
	//제목
	private String text;
	//다국어 코드 (사용자 언어로 찾지 못하면 text)
	private String langCode;

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getCol() {
		return col;
	}

	public void setCol(int col) {
		this.col = col;
	}

	public int getRowspan() {
		return rowspan;
	}

	public void setRowspan(int rowspan) {
		this.rowspan = rowspan;
	}

	public int getColspan() {
		return colspan;
	}

	public void setColspan(int colspan) {
		this.colspan = colspan;
	}

	/**
	 * @return index of the last row the cell covers
	 */
	public int getLastRow() {
		return row + rowspan - 1;
	}

	/**
	 * @return index of the last column the cell covers
	 */
	public int getLastCol() {
		return col + colspan - 1;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}
}
