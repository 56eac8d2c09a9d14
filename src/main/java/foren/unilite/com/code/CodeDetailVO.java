/*
 * Holds one detail code of a code group: its group and code number, a default name plus English,
 * Chinese, Japanese and Vietnamese names, a description, a sort order, an option string, an in-use
 * flag and fifteen reference values. Besides plain accessors, it picks a display name by locale.
 * It also tests whether its option string contains a given token, and the code cache uses that
 * test to filter lists. The sort order getter turns a null back into zero.
 */
package foren.unilite.com.code;

import foren.framework.model.BaseVO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 코드상세 VO Class
 */

public class CodeDetailVO extends BaseVO{

	private final Logger logger = LoggerFactory.getLogger(getClass());

	private static final long serialVersionUID = 1L;

	//코드타입
	private String groupCD = null;
	//코드
	private String codeNo = null;
	//코드명
	private String codeName = null;
	//코드 영문명
	private String codeNameEn = null;
	//코드 중문명
	private String codeNameCn = null;
	//코드 일문명
	private String codeNameJp = null;
	//코드 베트남명
	private String codeNameVi = null;
	//코드설명
	private String codeDesc = null;
	//순서
	private Integer seq = 0;
	//옵션
	private String option = null;
	//사용유무
	private boolean inUse = false;

	/**
	 * Fifteen free reference values carried with the code; the cache can look a detail up by any
	 * one of them through its ref_codeN name, and it exports all of them as rows.
	 */
	private String refCode1 = null;
	private String refCode2 = null;
	private String refCode3 = null;
	private String refCode4 = null;
	private String refCode5 = null;
	private String refCode6 = null;
	private String refCode7 = null;
	private String refCode8 = null;
	private String refCode9 = null;
	private String refCode10 = null;
	private String refCode11 = null;
	private String refCode12 = null;
	private String refCode13 = null;
	private String refCode14 = null;
	private String refCode15 = null;



	/**
	 * Returns a primitive, so a seq set to null through the setter reads back as 0, the same as
	 * the field's starting value.
	 */
	public int getSeq() {
		return seq == null ? 0:seq;
	}
	public void setSeq(Integer seq) {
		this.seq = seq;
	}


	public String getGroupCD() {
		return groupCD;
	}

	public void setGroupCD(String groupCD) {
		this.groupCD = groupCD;
	}

	public String getCodeName() {
		return codeName;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

	public String getCodeNo() {
		return codeNo;
	}

	public void setCodeNo(String codeNo) {
		this.codeNo = codeNo;
	}

	/**
	 * Maps a language code to a name field: "en" to English, "zh" to Chinese, "ja" to Japanese and
	 * "vi" to Vietnamese. Any other value, including null or a regional form such as "en-US",
	 * falls back to the default codeName. The chosen field is returned as it is, so a language
	 * whose name was never set yields null rather than the default name.
	 */
	public String getCodeName(String locale) {
		String ret = null;
		if ("en".equals(locale)){
			ret = getCodeNameEn();
		}else if ("zh".equals(locale)){
			ret = getCodeNameCn();
		}else if ("ja".equals(locale)){
			ret = getCodeNameJp();
		}else if ("vi".equals(locale)){
			ret = getCodeNameVi();
		}
		else{
			ret = getCodeName();
		}
		return ret;
	}


	/**
	 * Raw option text that containOption searches; it is stored without any parsing.
	 */
	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	/**
	 * A null token always matches. Otherwise a null option string never matches, and a set one
	 * matches when it contains the token as a substring, so option "A1;B2" matches "A1" and "B2"
	 * but also "1;B".
	 */
	public boolean containOption(String optStr){
		boolean res = false;
		if (optStr == null) res = true;
		else{
			if (this.option == null){
				return false;
			}
			else{
				res = this.option.contains(optStr);
			}
		}
		return res;
	}

	public String getCodeDesc() {
		return codeDesc;
	}

	public void setCodeDesc(String codeDesc) {
		this.codeDesc = codeDesc;
	}

	public String getCodeNameEn() {
		return codeNameEn;
	}

	public void setCodeNameEn(String codeNameEn) {
		this.codeNameEn = codeNameEn;
	}

	public String getCodeNameCn() {
		return codeNameCn;
	}

	public void setCodeNameCn(String codeNameCn) {
		this.codeNameCn = codeNameCn;
	}

	public String getCodeNameJp() {
		return codeNameJp;
	}

	public void setCodeNameJp(String codeNameJp) {
		this.codeNameJp = codeNameJp;
	}

	public String getCodeNameVi() {
		return codeNameVi;
	}

	public void setCodeNameVi(String codeNameVi) {
		this.codeNameVi = codeNameVi;
	}

	/**
	 * Starts as false, so a detail that was never given an in-use value is left out of the cache's
	 * default lists.
	 */
	public boolean isInUse() {
		return inUse;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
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
