package foren.framework.model;

/**
 * 세션에 보관하는 사용자 정보의 기본 클래스 (LoginVO의 상위 클래스).
 */
public class BaseUserSessionVO extends BaseVO {

	private static final long serialVersionUID = 1L;

	/** 사용자 언어 코드 ("ko", "en", "zh", "ja", "vi"); locale 인터셉터가 갱신한다. */
	private String language;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
