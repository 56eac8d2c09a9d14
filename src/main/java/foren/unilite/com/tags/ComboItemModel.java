/*
 * Plain bean for one combo box entry: the stored value, the display text, an option name, a search
 * string, a main-code flag and fifteen reference codes. ExtComboStoreTag serializes lists of these
 * as store data, and its field list uses the same property names. The three-argument constructor
 * builds the search string from value and text; every later setter changes only its own field.
 */
package foren.unilite.com.tags;

public class ComboItemModel {
	/*
	<option value="001">영업팀</option>
	<option value="003">생산팀</option>
	<option value="004">구매팀</option>
	 */

	private String value;	// value
	private String text;	// displayField
	private String option;	// option.name
	private String search;	// list내 대상 아이템에 검색을 위해 생성된 데이터


	/**
	 * Kept as a Boolean, so it stays null until setIncludeMainCode is called; it has no effect
	 * inside this class.
	 */
	private Boolean includeMainCode;

	/**
	 * The fifteen reference codes are carried as extra columns and match refCode1 through
	 * refCode15 in the combo store's field list.
	 */
	private String refCode1;
	private String refCode2;
	private String refCode3;
	private String refCode4;
	private String refCode5;

	private String refCode6;
	private String refCode7;
	private String refCode8;
	private String refCode9;
	private String refCode10;

	private String refCode11;
	private String refCode12;
	private String refCode13;
	private String refCode14;
	private String refCode15;

	/**
	 * Leaves every field null, including search, so callers must fill it through the setters.
	 */
	public ComboItemModel() {

	}

	public ComboItemModel(String value, String text, String option) {
		this.value = value;
		this.text = text;
		this.option = option;
		// Concatenates value and text so one string can be matched against either; value "001"
		// with text 영업팀 gives "001영업팀", and a null part becomes the text null.
		this.search = value + text;
	}

	public String getValue() {
		return value;
	}
	/**
	 * Does not update search, which keeps the value it was given in the constructor.
	 */
	public void setValue(String value) {
		this.value = value;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getOption() {
		return option;
	}
	public void setOption(String option) {
		this.option = option;
	}
	public String getSearch() {
		return search;
	}
	public void setSearch(String search) {
		this.search = search;
	}
	public Boolean getIncludeMainCode() {
		return includeMainCode;
	}

	public void setIncludeMainCode(Boolean includeMainCode) {
		this.includeMainCode = includeMainCode;
	}





	public String getRefCode1() {
		return refCode1;
	}
	public void setRefCode1(String refCode1) {
		this.refCode1 = refCode1;
	}

	public String getRefCode2() {
		return refCode2;
	}
	public void setRefCode2(String refCode2) {
		this.refCode2 = refCode2;
	}

	public String getRefCode3() {
		return refCode3;
	}
	public void setRefCode3(String refCode3) {
		this.refCode3 = refCode3;
	}

	public String getRefCode4() {
		return refCode4;
	}
	public void setRefCode4(String refCode4) {
		this.refCode4 = refCode4;
	}

	public String getRefCode5() {
		return refCode5;
	}
	public void setRefCode5(String refCode5) {
		this.refCode5 = refCode5;
	}

	public String getRefCode6() {
		return refCode6;
	}
	public void setRefCode6(String refCode6) {
		this.refCode6 = refCode6;
	}

	public String getRefCode7() {
		return refCode7;
	}
	public void setRefCode7(String refCode7) {
		this.refCode7 = refCode7;
	}

	public String getRefCode8() {
		return refCode8;
	}
	public void setRefCode8(String refCode8) {
		this.refCode8 = refCode8;
	}

	public String getRefCode9() {
		return refCode9;
	}
	public void setRefCode9(String refCode9) {
		this.refCode9 = refCode9;
	}

	public String getRefCode10() {
		return refCode10;
	}
	public void setRefCode10(String refCode10) {
		this.refCode10 = refCode10;
	}

	public String getRefCode11() {
		return refCode11;
	}
	public void setRefCode11(String refCode11) {
		this.refCode11 = refCode11;
	}

	public String getRefCode12() {
		return refCode12;
	}
	public void setRefCode12(String refCode12) {
		this.refCode12 = refCode12;
	}

	public String getRefCode13() {
		return refCode13;
	}
	public void setRefCode13(String refCode13) {
		this.refCode13 = refCode13;
	}

	public String getRefCode14() {
		return refCode14;
	}
	public void setRefCode14(String refCode14) {
		this.refCode14 = refCode14;
	}

	public String getRefCode15() {
		return refCode15;
	}
	public void setRefCode15(String refCode15) {
		this.refCode15 = refCode15;
	}




}
