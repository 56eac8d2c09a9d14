/*
 * Writes a script that creates an Ext.data.Store for a combo box. The rows come from the items
 * attribute when it is set; otherwise the combo service is queried by comboType and comboCode for
 * the logged-in company, optionally with a program id. The store id, type, code, main-code flag,
 * the fixed field list and the rows are packed into an ExtStore and serialized to JSON as the
 * store config. When the tag sits directly inside AppConfigTag, the script goes to the parent
 * through addStr without script tags and so lands in the parent's single block; otherwise it is
 * written to the page at the start tag.
 */
package foren.unilite.com.tags;

import foren.framework.model.LoginVO;
import foren.framework.utils.JsonUtils;
import foren.framework.utils.ObjUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 콤보박스 Store 작성을 위한 Custome tag
 *
 *
 */
public class ExtComboStoreTag extends UniliteAbstractTag {
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	private ComboService comboService;

	/**
	 * Match ComboItemModel's property names and are sent as the store's fields.
	 */
	private static final String[] FIELD_NAMES = { "value", "text", "option", "search",
			"refCode1", "refCode2", "refCode3", "refCode4", "refCode5",
			"refCode6", "refCode7", "refCode8", "refCode9", "refCode10",
			"refCode11", "refCode12", "refCode13", "refCode14", "refCode15",};

	private String comboType;
	private String comboCode;
	private String storeId;
	/**
	 * By default the standalone output is wrapped in its own script element.
	 */
	private Boolean useScriptTag = true;
	private String pgmId;

	private String[] opts;

	private List<ComboItemModel> items;

	/**
	 * Changes both the default store id prefix and which service overload is called.
	 */
	private Boolean includeMainCode = false;

	public ExtComboStoreTag() {
		comboService = (ComboService) ObjUtils.getBean("UniliteComboServiceImpl");
	}

	@Override
	protected void init() {
		pgmId		= null;
		storeId		= null;
		comboCode	= null;
		comboType	= null;
		items		= null;
		useScriptTag	= true;
	}

	@Override
	public void release() {
		init();
		super.release();
	}

	@Override
	protected int doStartTagInternal() throws JspException {
		List						data = null;
		Map<String,Object>			pMap = new HashMap<String,Object>();
		AppConfigTag				appConfigTag;
		LoginVO						loginVO;

		// Searches all ancestors, not only the direct parent; it is used only to borrow the
		// program id for BOR120.
		appConfigTag = (AppConfigTag) TagSupport.findAncestorWithClass(this, AppConfigTag.class);
		loginVO = (LoginVO) pageContext.getSession().getAttribute("loginVO");

		// Items take precedence, and comboType is then not required.
		if (items != null) {
			data = items;
		} else {
			if (ObjUtils.isEmpty(comboType)) {
				// Only comboType is checked here; comboCode may be left unset.
				throw new JspException("items가 지정되지 않은 경우 comboType과 comboCode가 지정 되어야 합니다.");
			}
			// Without a login, data stays null and the store is still emitted with no rows.
			if (loginVO != null) {
				pMap.put("S_COMP_CODE", loginVO.getCompCode());
				try {

					if (appConfigTag != null) {
						if ("BOR120".equals(comboType)) {
							pgmId = appConfigTag.getPgmId(); // BOR120 콤보는 상위 app 태그의 PGM_ID 사용
						}
					}



					// A non-null pgmId selects the overload that takes it, which is not passed
					// includeMainCode; otherwise the flag is passed instead.
					if (pgmId != null)
						data = comboService.getComboList(comboType, comboCode, loginVO, pgmId, pMap, opts);
					else
						data = comboService.getComboList(comboType, comboCode, loginVO, pMap, opts, includeMainCode);
				} catch(Exception e)	{
					// A failed lookup is only logged, so the store is written with null data.
					log.error(e.getMessage());
				}
			}
		}

		// Default id, for example comboType AU and comboCode B001 give "CBS_AU_B001", or
		// "CBS_MAIN_AU_B001" with includeMainCode; a null comboCode leaves the suffix empty.
		if (ObjUtils.isEmpty(storeId))	{
			if(includeMainCode){
				storeId = "CBS_MAIN_" + comboType + "_" + ObjUtils.nvl(comboCode, "");
			}else{
				storeId = "CBS_" + comboType + "_" + ObjUtils.nvl(comboCode, "");
			}
		}

		Tag parent = this.getParent();
		boolean nested = false;

		// Only a direct AppConfigTag parent counts as nested, unlike the ancestor search above.
		if (parent instanceof AppConfigTag) {
			nested = true;
		}

		ExtStore store = new ExtStore();
		store.setStoreId(storeId);
		store.setData(data);
		store.setComboCode(ObjUtils.nvl(comboCode, ""));
		store.setComboType(ObjUtils.nvl(comboType, ""));
		store.setIncludeMainCode(this.includeMainCode);
		HtmlStringBuffer out = new HtmlStringBuffer();
		// Script tags are added only for standalone output, because a nested script is placed
		// inside the parent's script block.
		if ((!nested) && getUseScriptTag()) out.append("<script type=\"text/javascript\" >");
		out.append ("Ext.create('Ext.data.Store',");
		out.append (JsonUtils.toJsonStr(store));
		out.append (");");
		if ((!nested) && getUseScriptTag()) out.appendLn ("</script>");

		if (nested) {
			((AppConfigTag) parent).addStr(out.getOut());
		} else {
			out(out);
		}


		// The body is never evaluated; all output happens in this method.
		return SKIP_BODY;
	}

	public String getComboType() {
		return comboType;
	}

	public void setComboType(String comboType) {
		this.comboType = comboType;
	}

	public String getComboCode() {
		return comboCode;
	}

	public void setComboCode(String comboCode) {
		this.comboCode = comboCode;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getPgmId() {
		return pgmId;
	}

	public void setPgmId(String pgmId) {
		this.pgmId = pgmId;
	}

	public Object getItems() {
		return items;
	}

	/**
	 * Unchecked cast: a value that is not a List throws ClassCastException, and the element types
	 * are not checked here.
	 */
	public void setItems(Object items) {
		this.items = (List<ComboItemModel>) items;
	}

	/**
	 * Splits on semicolons, so "A;B" gives two options; a null argument throws
	 * NullPointerException.
	 */
	public void setOpts(String opts) {
		this.opts = opts.split(";");
	}

	/**
	 * Bean whose properties become the config object passed to Ext.create through
	 * JsonUtils.toJsonStr.
	 */
	public class ExtStore {
		private String comboType;
		private String comboCode;
		private Boolean includeMainCode;
		private String storeId;
		private String[] fields = FIELD_NAMES;
		private List<ComboItemModel> data;

		public String getComboType() {
			return comboType;
		}

		public void setComboType(String comboType) {
			this.comboType = comboType;
		}

		public String getComboCode() {
			return comboCode;
		}

		public void setComboCode(String comboCode) {
			this.comboCode = comboCode;
		}

		public String getStoreId() {
			return storeId;
		}

		public void setStoreId(String storeId) {
			this.storeId = storeId;
		}

		public List<ComboItemModel> getData() {
			return data;
		}

		public void setData(List<ComboItemModel> data) {
			this.data = data;
		}

		public String[] getFields() {
			return fields;
		}

		public void setFields(String[] fields) {
			this.fields = fields;
		}

		public Boolean getIncludeMainCode() {
			return includeMainCode;
		}

		public void setIncludeMainCode(Boolean includeMainCode) {
			this.includeMainCode = includeMainCode;
		}

	}

	public Boolean getUseScriptTag() {
		return useScriptTag;
	}

	public void setUseScriptTag(Boolean useScriptTag) {
		this.useScriptTag = useScriptTag;
	}

	public Boolean getIncludeMainCode() {
		return includeMainCode;
	}

	public void setIncludeMainCode(Boolean includeMainCode) {
		this.includeMainCode = includeMainCode;
	}
}
