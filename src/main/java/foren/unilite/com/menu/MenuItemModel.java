/*
 * Holds one menu entry: its ids, parent id, names in several languages, link data, display and
 * check flags, and a set of authority codes. The flag setters take either a boolean or a string,
 * where only "Y" counts as true. chkAuth decides access against the caller's authorities, and
 * isLink and getLinkUrl turn the url into a link test and a non-null value. MenuNodeSerializer
 * reads the names, link url and program id from this class to build menu JSON.
 */
package foren.unilite.com.menu;

import foren.framework.model.BaseVO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.StringUtils;

/**
 * 메뉴 아이템 만들기..
 *
 */
public class MenuItemModel extends BaseVO {
    private static final long serialVersionUID = 1592285949061321665L;

    private String menuId;              // 메뉴ID
    /**
     * Id of the parent entry; it is the only link from an entry to its place in the menu tree.
     */
    private String pMenuId;            // 상위메뉴ID
    private String menuName;            // 메뉴명
    private String menuNameEn;          // 메뉴명(영어)
    private String programId;         // 프로그램ID
    private String menuNameCn;
    private String menuNameJp;
    private String menuNameVi;
    private String menuSeq;

    private String url;
    private String domain;
    private String cpath;
    private String explanation;
    private String masterUrl;
    private String authoUser;
    private String manualYn;

    private String menuType;
    private String module;
    private boolean expanded = false;

    private String parameter;


    private int level;

    /**
     * True by default, so chkAuth checks authorities unless a caller turns checking off.
     */
    private boolean checkYn = true;
    private boolean viewYn = true;
    private boolean hideYn = false;

	/**
	 * A set, so adding the same code twice keeps one copy. The order in which its codes come out
	 * is not fixed.
	 */
	private Set<String> auths = new HashSet<String>();


	public String getProgramID() {
		return programId;
	}
	public void setProgramID(String programId) {
		this.programId = programId;
	}


	public String getMenuID() {
		return menuId;
	}
	public void setMenuID(String menuId) {
		this.menuId = menuId;
	}
	public String getpMenuID() {
		return pMenuId;
	}
	public void setpMenuID(String pMenuId) {
		this.pMenuId = pMenuId;
	}
	public String getMenuName() {
		return menuName;
	}

	/**
	 * Maps "en", "zh", "ja" and "vi" to their own names; any other code, or null, gets the base
	 * name. A language whose name was never set returns null and does not fall back, so "ja" with
	 * no Japanese name gives null.
	 */
	public String getMenuName(String langId) {
		if("en".equals(langId)) {
			return menuNameEn;
		}else if("zh".equals(langId)) {
			return menuNameCn;
		}else if("ja".equals(langId)) {
			return menuNameJp;
		}else if("vi".equals(langId)) {
			return menuNameVi;
		}else {
			return menuName;
		}
	}
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	public String getMenuSeq() {
		return menuSeq;
	}
	public void setMenuSeq(String menuSeq) {
		this.menuSeq = menuSeq;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public boolean isViewYN() {
		return viewYn;
	}
	public boolean isHideYN() {
		return hideYn;
	}

	public boolean isCheckYN() {
		return checkYn;
	}
	/**
	 * Only an exact "Y" sets true; "y", "N", "" and null all set false.
	 */
	public void setCheckYN(String isChk) {
		this.checkYn = "Y".equals(isChk);
	}
	public void setCheckYN(boolean isChk) {
		this.checkYn = isChk;
	}
	public void setViewYN(String viewYN) {
		this.viewYn = "Y".equals(viewYN);
	}
	public void setViewYN(boolean viewYN) {
		this.viewYn = viewYN;
	}
	public void setHideYN(String hideYN) {
		this.hideYn = "Y".equals(hideYN);
	}
	public void setHideYN(boolean hideYN) {
		this.hideYn = hideYN;
	}

	public void addAuth(String auth) {
		this.auths.add(auth);
	}

	public void addAuths(Collection<String> sets) {
		this.auths.addAll(sets);
	}

	/**
	 * Returns a new list, so changes to it leave the entry's set as it was; the order follows the
	 * set's iteration.
	 */
	public final List<String> getAuthList() {
		return new ArrayList<String>(this.auths);
	}

	public String getManualYn() {
		return manualYn;
	}

	public void setManualYn(String manualYn) {
		this.manualYn = manualYn;
	}

	/**
	 * Joins the codes with commas, for example "A01,B02"; with no codes the result is empty.
	 */
	public String getAuth() {
		return StringUtils.collectionToDelimitedString(this.auths, ",");
	}

	/**
	 * When checking is off this returns true for any input, even null. Otherwise a null array
	 * gives false and an empty one gives false. "ROOT" grants at once; any other code grants only
	 * if this entry holds it. For example, entry codes {"A01"} and input ["B02","A01"]: "B02"
	 * misses, then "A01" hits, so the result is true.
	 */
	public boolean chkAuth(String[] auths) {
		boolean isExists = false;

		if(!checkYn) {
			isExists = true;
		}else {
			if(auths == null){
				isExists = false;
			} else{
				inner:{
					for(String auth: auths) {
						if("ROOT".equals(auth)){
							isExists = true;
							break inner;
						}

						isExists = this.auths.contains(auth);
						if(isExists){
							break inner;
						}
					}
				}
			}
		}

		return isExists;
	}

	/**
	 * Same rules as the array form. Because any single match ends with true, the set's iteration
	 * order cannot change the result.
	 */
	public boolean chkAuth(Set<String> auths) {
		boolean isExists = false;

		if(!checkYn) {
			isExists = true;
		}else {
			if(auths == null){
				isExists = false;
			} else{
				inner:{
					for(String auth: auths) {
						if("ROOT".equals(auth)){
							isExists = true;
							break inner;
						}

						isExists = this.auths.contains(auth);
						if(isExists){
							break inner;
						}
					}
				}
			}
		}

		return isExists;
	}


	/**
	 * True for any non-null url, including an empty string.
	 */
	public boolean isLink() {
        if(this.url != null){
            return true;
        }
        return false;
    }

    /**
     * Never returns null; a missing url becomes "", which keeps the "url" field in serialized menu
     * JSON a string.
     */
    public String getLinkUrl() {
        String retUrl = null;

        if(this.url != null){
            retUrl = this.url;
        }else{
            retUrl = "";
        }
        return retUrl;
    }
    public String getParameter() {
		return parameter;
	}
	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
	public String getExplanation() {
		return explanation;
	}
	public String getMasterUrl() {
		return masterUrl;
	}
	public String getAuthoUser() {
		return authoUser;
	}
	public void setMasterUrl(String masterUrl) {
		this.masterUrl = masterUrl;
	}
	public String getMenuNameEn() {
		return menuNameEn;
	}
	public void setMenuNameEn(String menuNameEn) {
		this.menuNameEn = menuNameEn;
	}
	public String getMenuNameCn() {
		return menuNameCn;
	}
	public void setMenuNameCn(String menuNameCn) {
		this.menuNameCn = menuNameCn;
	}
	public String getMenuNameJp() {
		return menuNameJp;
	}
	public void setMenuNameJp(String menuNameJp) {
		this.menuNameJp = menuNameJp;
	}
	public String getMenuNameVi() {
		return menuNameVi;
	}
	public void setMenuNameVi(String menuNameVi) {
		this.menuNameVi = menuNameVi;
	}
	public boolean isExpanded() {
		return expanded;
	}
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
	public void setAuthoUser(String authoUser) {
		this.authoUser = authoUser;
	}
	public String getMenuType() {
		return menuType;
	}
	public void setMenuType(String menuType) {
		this.menuType = menuType;
	}
	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		this.module = module;
	}
	public String getCpath() {
		return cpath;
	}
	public void setCpath(String cpath) {
		this.cpath = cpath;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
}
