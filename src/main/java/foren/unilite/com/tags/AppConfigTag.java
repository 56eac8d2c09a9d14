/*
 * Emits one script block at the end tag that sets page-wide globals for an ExtJS screen: the
 * program id, permission flags, saved grid state, page title, a UniFormat number and date format
 * singleton, item popup extra fields, and any scripts that child tags passed in through addStr.
 * The data comes from the session login, from request attributes holding the menu node and program
 * auth, and from the menu, code and state services. Number formats come from module configuration:
 * first the menu's own module, chosen by menu type, then module "11", and finally a fixed default.
 * init must run before release, because release empties extraScript. Child combo tags call addStr
 * before doEndTagInternal runs, so their output lands inside the same block; with no login in the
 * session nothing is written.
 */
package foren.unilite.com.tags;

import foren.framework.model.LoginVO;
import foren.framework.utils.GStringUtils;
import foren.framework.utils.ObjUtils;
import foren.unilite.com.code.CodeDetailVO;
import foren.unilite.com.menu.MenuItemModel;
import foren.unilite.com.menu.MenuNode;
import foren.unilite.com.menu.ProgramAuthModel;
import foren.unilite.com.menu.UniModuleModel;
import foren.unilite.com.service.impl.TlabCodeService;
import foren.unilite.com.service.impl.TlabMenuService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 애플리케이션 환경 설정을 위한 Custom tag.
 *
 *
 */
public class AppConfigTag extends UniliteAbstractTag {
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Default field list for ExtStateStore; each new instance starts with these two names.
	 */
	private static final String[] FIELD_NAMES = { "NAME", "VALUE" };

	/**
	 * Looked up by bean name once, in the constructor, and kept for the life of the tag instance.
	 */
	private ExtJsStateProviderService extJsStateProviderService		= null;
	private String pgmId;
	/**
	 * Collects scripts passed in by child tags through addStr; it is created in init, emptied by
	 * release, and written out just before the closing script tag.
	 */
	private StringBuffer extraScript;
	private TlabMenuService tlabMenuService;
	private TlabCodeService tlabCodeService;

	public AppConfigTag() {
		extJsStateProviderService = (ExtJsStateProviderService) ObjUtils.getBean("extJsStateProviderService");
		tlabMenuService = (TlabMenuService) ObjUtils.getBean("tlabMenuService");
		tlabCodeService = (TlabCodeService) ObjUtils.getBean("tlabCodeService");
	}

	@Override
	protected void init() {
		// Must be created before release() runs, because release calls setLength on it and a null
		// buffer would throw NullPointerException.
		extraScript = new StringBuffer();
		release();
	}

	@Override
	public void release() {
		pgmId = null;
		extraScript.setLength(0);
		super.release();
	}

	@Override
	protected int doEndTagInternal() throws JspException {
		// Stays null if the state query fails, and then no SHT_INFO lines are emitted.
		List<Map<String,Object>> stateData = null;
		Map<String,Object> pMap = new HashMap<String,Object>();
		Map<String,Object> pivotMap = new HashMap<String,Object>();

		MenuNode menuNode			= null;


		// Everything below depends on the login; with no loginVO in the session the tag writes
		// nothing and the page continues.
		LoginVO loginVO = (LoginVO) pageContext.getSession().getAttribute("loginVO");
		StringBuffer mixFormat = new StringBuffer();
		// Fallback UniFormat that is used when no module configuration replaces it; its number
		// patterns match what toFormatPattern builds for zero or two decimals.
		mixFormat.append("Ext.define('UniFormat', {singleton: true,Qty:'0,000', UnitPrice:'0,000.00',Price:'0,000',FC:'0,000.00',ER:'0,000.00',Percent:'0,000.00',FDATE:'Y.m.d',FYM:'Y.m'});\n") ;
		MenuItemModel menuItem = null;
		if (loginVO != null) {

			// Both values are read from request attributes and either may be null; each null case
			// is handled separately below.
			menuNode = (MenuNode) super.getHttpServletRequest().getAttribute("UNILITE_MENU_NODE");
			ProgramAuthModel programAuth = (ProgramAuthModel) super.getHttpServletRequest().getAttribute("UNILITE_KEY_PROGRAM_AUTH");

			// The company's module list is reused for format selection, for the module "11"
			// fallback and for the branch with no menu node.
			List<UniModuleModel> uniModule = tlabMenuService.getModules(loginVO.getCompCode());
			for(UniModuleModel module : uniModule) {
	           	log.debug("###### [AppTag module list] "+module.getId() + " (" + module .getCodeName()+")");
			}


			// Stays an empty map unless a module supplies one; an empty form makes the output fall
			// back to mixFormat.
			Map<String, Object> form = new HashMap<String, Object>();
			// Parameters for the saved-state query: company, user, this page's program id and
			// DEFAULT_YN set to Y.
			pMap.put("S_COMP_CODE",	loginVO.getCompCode());
			pMap.put("USER_ID",		loginVO.getUserID());
			pMap.put("PGM_ID",		getPgmId());
			pMap.put("DEFAULT_YN",	"Y");
			try {
				// Any exception in this block, including one thrown while building formats below,
				// is caught and only logged; stateData, form and mixFormat keep whatever values
				// they had reached.
				stateData = extJsStateProviderService.selectStateList(pMap);

		        // form format 설정
                menuItem = menuNode.getData();
                // For each module, "11" rebuilds mixFormat from its nFormat1. The module matching
                // the menu sets form by menu type.
                if(menuItem != null) {
                    for(UniModuleModel module : uniModule) {
                       if("11".equals(module.getId())) {
                          Map<String, Object> format11 = module.getnFormat1();
                          mixFormat = new StringBuffer();
                          mixFormat.append("// module : "+format11.get("JOB_CODE")+" "+menuItem.getMenuType()+"  \n");
                          mixFormat.append("Ext.define('UniFormat', {\n");
                          mixFormat.append("\tsingleton: true,\n");
                          mixFormat.append("\tQty:"+toFormatPattern(ObjUtils.getSafeString(format11.get("FORMAT_QTY")))+",\n");
                          mixFormat.append("\tUnitPrice:"+toFormatPattern(ObjUtils.getSafeString(format11.get("FORMAT_PRICE")))+",\n");
                          mixFormat.append("\tPrice:"+toFormatPattern(ObjUtils.getSafeString(format11.get("FORMAT_IN")))	+",\n");
                          mixFormat.append("\tFC:"+ toFormatPattern(ObjUtils.getSafeString(format11.get("FORMAT_OUT")))+",\n");
                          mixFormat.append("\tER:"+ toFormatPattern(ObjUtils.getSafeString(format11.get("FORMAT_RATE")))	+",\n");
                          mixFormat.append("\tPercent:'0,000.00',\n");
                          mixFormat.append("\tFDATE: 'Y.m.d',\n");
                          mixFormat.append("\tFYM: 'Y.m'\n");
                          mixFormat.append("}\n");
                          mixFormat.append(");\n");
                       }
                       log.debug("###### [menuItem module] "+menuItem.getModule()+ "/ " + module.getId()+", type : "+menuItem.getMenuType());

                       // If several modules match, the last one in the list wins; menu type "2"
                       // picks the second format map and any other type the first.
                       if(module.getId().equals(menuItem.getModule())) {
                             log.debug("###### [menuItem module] "+menuItem.getModule()+ ", type : "+menuItem.getMenuType() );
                             if("2".equals(menuItem.getMenuType())) {
                                form = module.getnFormat2();
                             } else {
                                form = module.getnFormat1();
                             }
                       }
                    }
                    // When the menu's module gave no format, module "11" supplies it, again chosen
                    // by menu type.
                    if(ObjUtils.isEmpty(form)) {
                       log.debug("###   uniFormat   is null");
                       for(UniModuleModel module : uniModule) {
                           if("11".equals(module.getId())) {
                               if("2".equals(menuItem.getMenuType())) {
                                   form = module.getnFormat2();
                                } else {
                                   form = module.getnFormat1();
                                }
                           }
                       }
                    }
                } else {
                    log.debug("###   menuItem   is null");
                    // Without a menu item, the first format map of module "11" becomes both form
                    // and the rebuilt mixFormat.
                    for(UniModuleModel module : uniModule) {
                       if("11".equals(module.getId())) {
                          form = module.getnFormat1();
                          mixFormat = new StringBuffer();
                          mixFormat.append("// module : "+form.get("JOB_CODE")+" 조회 2 \n");
                          mixFormat.append("Ext.define('UniFormat', {\n");
                          mixFormat.append("\tsingleton: true,\n");
                          mixFormat.append("\tQty:" +toFormatPattern(ObjUtils.getSafeString(form.get("FORMAT_QTY")))+",\n");
                          mixFormat.append("\tUnitPrice:" +toFormatPattern(ObjUtils.getSafeString(form.get("FORMAT_PRICE")))	+",\n");
                          mixFormat.append("\tPrice:" +toFormatPattern(ObjUtils.getSafeString(form.get("FORMAT_IN")))+",\n");
                          mixFormat.append("\tFC:" +toFormatPattern(ObjUtils.getSafeString(form.get("FORMAT_OUT")))+",\n");
                          mixFormat.append("\tER:" +toFormatPattern(ObjUtils.getSafeString(form.get("FORMAT_RATE")))	+",\n");
                          mixFormat.append("\tPercent:'0,000.00',\n");
                          mixFormat.append("\tFDATE: 'Y.m.d',\n");
                          mixFormat.append("\tFYM: 'Y.m'\n");
                          mixFormat.append("}\n");
                          mixFormat.append(");\n");
                       }
                    }
                }


			} catch(Exception e)  {
				log.error(e.getMessage());

			}

			// The whole script block is built in memory and written only once, at the end.
			HtmlStringBuffer out = new HtmlStringBuffer(true);

			out.append("<script type=\"text/javascript\" >");

			// The raw id goes into a JS comment, while the string literal gets the
			// jsString-escaped form.
			out.append("// Program ID : ", getPgmId(), "\n");
			out.append("var PGM_ID = '", jsString(getPgmId()), "';\n");
			out.append("var STATE_INFO = new Object();\n");
			out.append("var SHT_INFO = '';\n");
			// With no program auth, both flags are emitted as 'false'.
			if(programAuth != null) {
				out.append("MODIFY_AUTH = '", ObjUtils.getSafeString(programAuth.isModifyAuth(), "false"), "';\n");
				out.append("SAVE_AUTH = '", ObjUtils.getSafeString(programAuth.isSaveAuth(), "false"), "';\n");
			} else {
				out.append("MODIFY_AUTH = 'false';\n");
				out.append("SAVE_AUTH = 'false';\n");
			}

			// Each row's SHT_INFO is added to the global with '^' between rows, so rows A, B and C
			// leave "A^B^C" in the browser; rows whose DEFAULT_YN is Y also call
			// UniAppManager.setStateInfo when that object exists.
			if (stateData != null) {
				Map<String, Object> m = null;
				for (int i = 0; i < stateData.size(); i++) {
					m = stateData.get(i);
					if (ObjUtils.getSafeString(m.get("DEFAULT_YN")).equals("Y")) {
						out.append(
							"if(typeof UniAppManager !== 'undefined') { UniAppManager.setStateInfo({ SHT_ID:'" + jsString(ObjUtils.getSafeString(m.get("SHT_ID"))) + "'," +
							"SHT_SEQ:'" + jsString(ObjUtils.getSafeString(m.get("SHT_SEQ"))) + "'," +
							"SHT_INFO:'" + jsString(ObjUtils.getSafeString(m.get("SHT_INFO"))) + "'" +
							"});}\n");
					}
					// The last row gets no trailing separator, so a single row gives just its own
					// value.
					if (i == stateData.size() - 1) {
						out.append("SHT_INFO += '", jsString(ObjUtils.getSafeString(m.get("SHT_INFO"))), "';\n");
					}
					else {
						out.append("SHT_INFO += '", jsString(ObjUtils.getSafeString(m.get("SHT_INFO"))), "' + '^';\n");
					}
				}
			}


			if(menuNode != null) {
				out.append("var PGM_TITLE = '", jsString(menuNode.getMenuName(loginVO.getLanguage())), "';\n");
				out.append("var EXT_PGM_ID = '", jsString(menuNode.getMenuID()), "';\n");
				out.append("var MANUAL_YN = '", jsString(menuNode.getManualYn()), "';\n");
				out.append("if(typeof UniAppManager !== 'undefined') UniAppManager.setPageTitle(PGM_TITLE);\n");

				// form format 설정
				if(ObjUtils.isNotEmpty(form))	{
					out.append("// module : "+form.get("JOB_CODE")+" ," + (menuItem != null ? menuItem.getMenuType() : null) + " \n");
					out.append("Ext.define('UniFormat', {\n");
					out.append("\tsingleton: true,\n");
					out.append("\tQty:" +toFormatPattern(ObjUtils.getSafeString(form.get("FORMAT_QTY")))+",\n");
					out.append("\tUnitPrice:" +toFormatPattern(ObjUtils.getSafeString(form.get("FORMAT_PRICE")))+",\n");
					out.append("\tPrice:" +toFormatPattern(ObjUtils.getSafeString(form.get("FORMAT_IN")))+",\n");
					out.append("\tFC:" +toFormatPattern(ObjUtils.getSafeString(form.get("FORMAT_OUT")))+",\n");
					out.append("\tER:" +toFormatPattern(ObjUtils.getSafeString(form.get("FORMAT_RATE")))	+",\n");
					out.append("\tPercent:'0,000.00',\n");
					out.append("\tFDATE: 'Y.m.d',\n");
					out.append("\tFYM: 'Y.m'\n");
					out.append("}\n");
					out.append(");\n");
				} else {
					out.append("// module : null \n");
					out.append(mixFormat);
				}

			} else {
				out.append("var MANUAL_YN = 'N';\n");
				for(UniModuleModel module : uniModule) {
					if("11".equals(module.getId())) {
						Map<String,Object> nfFormat =  module.getnFormat1();
						mixFormat = new StringBuffer();
						mixFormat.append("// module : "+nfFormat.get("JOB_CODE")+" , menuNode is null \n");
						mixFormat.append("Ext.define('UniFormat', {\n");
						mixFormat.append("\tsingleton: true,\n");
						mixFormat.append("\tQty:" +toFormatPattern(ObjUtils.getSafeString(nfFormat.get("FORMAT_QTY")))+",\n");
						mixFormat.append("\tUnitPrice:" +toFormatPattern(ObjUtils.getSafeString(nfFormat.get("FORMAT_PRICE")))+",\n");
						mixFormat.append("\tPrice:" +toFormatPattern(ObjUtils.getSafeString(nfFormat.get("FORMAT_IN")))+",\n");
						mixFormat.append("\tFC:" +toFormatPattern(ObjUtils.getSafeString(nfFormat.get("FORMAT_OUT")))+",\n");
						mixFormat.append("\tER:" +toFormatPattern(ObjUtils.getSafeString(nfFormat.get("FORMAT_RATE")))+",\n");
						mixFormat.append("\tPercent:'0,000.00',\n");
						mixFormat.append("\tFDATE: 'Y.m.d',\n");
						mixFormat.append("\tFYM: 'Y.m'\n");
						mixFormat.append("}\n");
						mixFormat.append(");\n");
					}
				}
				out.append(mixFormat);
				log.error("Could not find menu node with progmid [{}]", getPgmId());
			}

			// item 팝업 추가필드 정보 (B252)
			List<CodeDetailVO> itemPopupExtraField = tlabCodeService.getCodeInfo(loginVO.getCompCode()).getCodeList("B252", null, false);

			String itemPopupExtras = "";
			for(CodeDetailVO extraField : itemPopupExtraField) {
				if(extraField.getRefCode1() != null && "Y".equals(GStringUtils.toUpperCase(extraField.getRefCode1()))) {
					// Each entry becomes an object literal: refCode2 is the escaped field name,
					// refCode3 the width with 153 as the nvl default, and refCode4 the readOnly
					// value with true as the default; width and readOnly are inserted unquoted.
					itemPopupExtras += "{extraFieldName:'" + jsString(extraField.getRefCode2()) + "', " +
											" extraFieldWidth:" + ObjUtils.nvl(extraField.getRefCode3(), "153") + ", " +
											" readOnly:" + ObjUtils.nvl(extraField.getRefCode4(), "true")
											+ "},";
				}
			}
			if(itemPopupExtras.length() > 0) {
				// Drops the trailing comma after the last object so the array literal is well
				// formed; two entries give "{...},{...}".
				itemPopupExtras = itemPopupExtras.substring(0, itemPopupExtras.length()-1);

				out.appendLn("var itemPopupExtraField=[" + itemPopupExtras + "];");
			} else {
				out.appendLn("var itemPopupExtraField=[];");
			}

			// Child-tag scripts go last in the same block, after the globals above are defined.
			out.appendLn(extraScript);

			out.appendLn("</script>");

			//log 기록
			tlabMenuService.updateLog(loginVO, getPgmId(), menuItem, getHttpServletRequest());

			out(out);
		}

		// EVAL_PAGE lets the rest of the JSP run whether or not anything was written.
		return EVAL_PAGE;
	}

	private static String jsString(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c == '/'
					|| c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Turns a count of decimals into a quoted number pattern: "2" gives '0,000.00', and "0" or a
	 * negative count gives '0,000'. A null argument yields '0,000', but a non-numeric string,
	 * including an empty one, makes Integer.parseInt throw NumberFormatException.
	 */
	private String toFormatPattern(String value) {
		String format = "0,000";

		if(value != null) {
			int decLength = Integer.parseInt(value);
			if(decLength > 0) {

				format += "." ;
				while(decLength > 0) {
					format += "0";
					decLength--;
				}
			}
		}
		return "'" + format + "'";
	}

	/**
	 * Called by ExtComboStoreTag when it is a direct child; each script is followed by a newline
	 * and held until doEndTagInternal writes it out.
	 */
	public void addStr(StringBuffer str) {
		extraScript.append(str);
		extraScript.append("\n");
	}

	public String getPgmId() {
		return pgmId;
	}

	public void setPgmId(String pgmId) {
		this.pgmId = pgmId;
	}



	/**
	 * Bean that pairs a store id and its data rows with a field list that starts as NAME and
	 * VALUE.
	 */
	public class ExtStateStore {
		private String storeId;
		private String[] fields = FIELD_NAMES;
		private List<Map<String, Object>> data;

		public String getStoreId() {
			return storeId;
		}

		public void setStoreId(String storeId) {
			this.storeId = storeId;
		}

		public List<Map<String, Object>> getData() {
			return data;
		}

		public void setData(List<Map<String, Object>> data) {
			this.data = data;
		}

		public String[] getFields() {
			return fields;
		}

		public void setFields(String[] fields) {
			this.fields = fields;
		}
	}

}
