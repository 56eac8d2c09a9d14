package foren.unilite.com.code;

import foren.framework.model.BaseVO;

/**
 * 코드마스터(메인코드) VO Class
 * 
 * One main code: its group code and name. CodeInfo files it by group code next to the group's
 * CodeDetailVO rows.
 */
public class CodeMasterVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	//코드타입(메인코드)
	private String groupCD = null;
	//코드명
	private String codeName = null;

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
}
