package foren.unilite.com.excel.vo;

import foren.framework.utils.ObjUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;

/**
 * 엑셀 업로드 필드 설정 ({@code <field col name title type align required check>} with optional
 * {@code <comments>} and {@code <samples><sample>}).
 */
public class ExcelUploadFieldVO {

	//컬럼 위치 (0 부터)
	private short col;
	//필드 이름 (데이터 Map 의 키)
	private String name;
	//제목행에 표시할 이름
	private String title;
	//데이터 형식 : string, date, number, integer
	private String type;
	//정렬 : center 등
	private String align;
	//필수 여부 (제목에 "*")
	private boolean required;
	//체크 컬럼 여부 (제목에 "#")
	private boolean check;
	//설명
	private String comments;
	//샘플 데이터
	private List<String> samples = new ArrayList<String>();

	public short getCol() {
		return col;
	}

	public void setCol(short col) {
		this.col = col;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the title, or the field name when no title is set
	 */
	public String getTitleDisp() {
		return ObjUtils.isNotEmpty(title) ? title : name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * POI cell type of the field: numeric for number, integer and date, string otherwise.
	 */
	public int getCellType() {
		if ("number".equals(type) || "integer".equals(type) || "date".equals(type)) {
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

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	/**
	 * 샘플 추가 (digester, body of {@code <sample>}).
	 */
	public void addSample(String sample) {
		samples.add(sample);
	}

	public List<String> getSamples() {
		return samples;
	}

	/**
	 * @return the idx-th sample, or "" when the field has fewer samples
	 */
	public String getSample(int idx) {
		return idx < samples.size() ? samples.get(idx) : "";
	}
}
