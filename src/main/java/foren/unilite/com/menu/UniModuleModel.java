/*
 * Holds one module code with its base name, four localized names, a reference code and two untyped
 * maps. getCodeName(lang) picks the name for a language code and falls back to the base name.
 */
package foren.unilite.com.menu;

import foren.framework.model.BaseVO;

import java.util.Map;

public class UniModuleModel extends BaseVO {

	private static final long serialVersionUID = 1L;
	private String id;
	private String codeName;
	private String codeNameEn;
	private String codeNameCn;
	private String codeNameJp;
	private String codeNameVi;
	private String refCode;
	private Map nFormat1;
	private Map nFormat2;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCodeName() {
		return codeName;
	}
	/**
	 * "en", "ja", "zh" and "vi" select their own names; any other code, such as "ko", or null
	 * returns the base name. A language whose name was never set returns null rather than the base
	 * name.
	 */
	public String getCodeName(String lang) {

		if("en".equals(lang)) {
			return getCodeNameEn();
		} else if("ja".equals(lang)) {
			return getCodeNameJp();
		} else if("zh".equals(lang)) {
			return getCodeNameCn();
		} else if("vi".equals(lang)) {
			return getCodeNameVi();
		}
		return getCodeName();
	}



	public void setCodeName(String codeName) {
		this.codeName = codeName;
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
	public String getRefCode() {
		return refCode;
	}
	public void setRefCode(String refCode) {
		this.refCode = refCode;
	}
	public Map getnFormat1() {
		return nFormat1;
	}
	public void setnFormat1(Map nFormat1) {
		this.nFormat1 = nFormat1;
	}
	public Map getnFormat2() {
		return nFormat2;
	}
	public void setnFormat2(Map nFormat2) {
		this.nFormat2 = nFormat2;
	}

}
