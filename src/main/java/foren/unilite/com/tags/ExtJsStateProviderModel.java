package foren.unilite.com.tags;

/**
 * 그리드 상태 저장 폼 (ExtJsStateProviderService.saveState).
 * 
 * One saved state of one grid (sheet) of a program. An empty shtSeq saves a new state under the
 * next sequence number; defaultYn "Y" makes it the sheet's default state.
 */
public class ExtJsStateProviderModel {

	// 프로그램ID
	private String pgmId;
	// 그리드(시트)ID
	private String shtId;
	// 상태 순번
	private String shtSeq;
	// 상태명
	private String shtName;
	// 상태 정보(JSON)
	private String shtInfo;
	// 기본 상태 여부 (Y/N)
	private String defaultYn;

	public String getPgmId() {
		return pgmId;
	}

	public void setPgmId(String pgmId) {
		this.pgmId = pgmId;
	}

	public String getShtId() {
		return shtId;
	}

	public void setShtId(String shtId) {
		this.shtId = shtId;
	}

	public String getShtSeq() {
		return shtSeq;
	}

	public void setShtSeq(String shtSeq) {
		this.shtSeq = shtSeq;
	}

	public String getShtName() {
		return shtName;
	}

	public void setShtName(String shtName) {
		this.shtName = shtName;
	}

	public String getShtInfo() {
		return shtInfo;
	}

	public void setShtInfo(String shtInfo) {
		this.shtInfo = shtInfo;
	}

	public String getDefaultYn() {
		return defaultYn;
	}

	public void setDefaultYn(String defaultYn) {
		this.defaultYn = defaultYn;
	}
}
