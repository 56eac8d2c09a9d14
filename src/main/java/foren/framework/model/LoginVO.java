/*
 * Holds the signed-in user's profile: user ID and name, company, division and department codes
 * with their names, authority level, password-change and first-login flags, contact details, a
 * token and the second-factor setting. It extends BaseUserSessionVO and adds only plain fields
 * with getters and setters, with no validation or derived values. Each value is whatever the
 * caller last set, and fields never set stay null, or false for erpUser.
 */
package foren.framework.model;

import java.util.Map;

/**
 * 로그인 사용자 정보 보관 VO.<br>
 */
public class LoginVO extends BaseUserSessionVO{
	
	private static final long serialVersionUID = -8274004534207618049L;

	private String userID;
	private String userName;
	private String personNumb;
	/**
	 * Primitive, so it reads false until set, unlike the String flags here, which read null.
	 */
	private boolean erpUser; // true : ERP User false : ERP User가 아닌 경우
	private String divCode;
	private String divName;
	private String deptCode;
	private String deptName;
	private String compCode;
	private String compName;
	private String currency;
	private String mainCompCode;
	private String refItem;
	private String authorityLevel;
	private String pwChgDay;
	/**
	 * Kept as text, not boolean, so callers compare the stored flag string themselves; nothing in
	 * this class maps it to true or false.
	 */
	private String firstLoginYn;       /* 첫로그인 여부 */
	private String pwChgLogoutYn;      /* 비밀번호 변경 후 로그아웃 여부 */
	/**
	 * Held as plain strings; no parsing or format check happens here.
	 */
	private String fDate;
	private String fYM;
	private String phone;
	private String token;	
	private String checkOTP; // 2차 인증사용 여부
	
	/**
	 * The setter keeps the caller's reference and the getter returns it, so changes made through
	 * either map show up in this object.
	 */
	private Map<String, Object> userMap;	
	private String deptAuthYn;
	private String customCode;
	private String customName;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPersonNumb() {
		return personNumb;
	}

	public void setPersonNumb(String personNumb) {
		this.personNumb = personNumb;
	}

	public boolean isErpUser() {
		return erpUser;
	}

	public void setErpUser(boolean erpUser) {
		this.erpUser = erpUser;
	}

	public String getDivCode() {
		return divCode;
	}

	public void setDivCode(String divCode) {
		this.divCode = divCode;
	}

	public String getDivName() {
		return divName;
	}

	public void setDivName(String divName) {
		this.divName = divName;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getCompCode() {
		return compCode;
	}

	public void setCompCode(String compCode) {
		this.compCode = compCode;
	}

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public String getAuthorityLevel() {
		return authorityLevel;
	}

	public void setAuthorityLevel(String authorityLevel) {
		this.authorityLevel = authorityLevel;
	}

	public String getPwChgDay() {
		return pwChgDay;
	}

	public void setPwChgDay(String pwChgDay) {
		this.pwChgDay = pwChgDay;
	}

	public String getRefItem() {
		return refItem;
	}

	public void setRefItem(String refItem) {
		this.refItem = refItem;
	}

	/**
	 * The accessors use a lowercase f after get and set because bean introspection derives the
	 * property name fDate from getfDate. A getter named getFDate would produce the property FDate
	 * instead, so renaming these changes the property name.
	 */
	public String getfDate() {
		return fDate;
	}

	public void setfDate(String fDate) {
		this.fDate = fDate;
	}

	public String getfYM() {
		return fYM;
	}

	public void setfYM(String fYM) {
		this.fYM = fYM;
	}

	public String getCustomCode() {
		return customCode;
	}

	public void setCustomCode(String customCode) {
		this.customCode = customCode;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public String getMainCompCode() {
		return mainCompCode;
	}

	public void setMainCompCode(String mainCompCode) {
		this.mainCompCode = mainCompCode;
	}

	public String getDeptAuthYn() {
		return deptAuthYn;
	}

	public void setDeptAuthYn(String deptAuthYn) {
		this.deptAuthYn = deptAuthYn;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Map<String, Object> getUserMap() {
		return userMap;
	}

	public void setUserMap(Map<String, Object> userMap) {
		this.userMap = userMap;
	}

	public String getCheckOTP() {
		return checkOTP;
	}

	public void setCheckOTP(String checkOTP) {
		this.checkOTP = checkOTP;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

    public String getFirstLoginYn() {
        return firstLoginYn;
    }

    public void setFirstLoginYn(String firstLoginYn) {
        this.firstLoginYn = firstLoginYn;
    }

    public String getPwChgLogoutYn() {
        return pwChgLogoutYn;
    }

    public void setPwChgLogoutYn(String pwChgLogoutYn) {
        this.pwChgLogoutYn = pwChgLogoutYn;
    }
	
}
