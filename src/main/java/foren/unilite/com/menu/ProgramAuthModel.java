package foren.unilite.com.menu;

import foren.framework.model.BaseVO;

/**
 * 사용자의 프로그램 권한.
 * 
 * One row of TlabMenuService.getPgmUserList: the program id and whether the user may modify and
 * save in that program. TlabSessionInterceptor puts it in the request for AppConfigTag, which
 * writes the two flags into the page as MODIFY_AUTH and SAVE_AUTH.
 */
public class ProgramAuthModel extends BaseVO {

	private static final long serialVersionUID = 1L;

	// 프로그램ID
	private String pgmID;
	// 수정 권한
	private boolean modifyAuth = false;
	// 저장 권한
	private boolean saveAuth = false;

	public String getPgmID() {
		return pgmID;
	}

	public void setPgmID(String pgmID) {
		this.pgmID = pgmID;
	}

	public boolean isModifyAuth() {
		return modifyAuth;
	}

	public void setModifyAuth(boolean modifyAuth) {
		this.modifyAuth = modifyAuth;
	}

	public boolean isSaveAuth() {
		return saveAuth;
	}

	public void setSaveAuth(boolean saveAuth) {
		this.saveAuth = saveAuth;
	}
}
