/*
 * Builds and caches, for each company code, a menu tree and the list of licensed modules, and also
 * serves program-permission lookups and menu access logging. Once REFRESH_CHECK_MILSEC has passed,
 * getMenuTree checks a menu change timestamp. When that timestamp is newer, or a reload is forced,
 * rebuildMenuInfo reloads the modules, filters them by the license and attaches format rows. It
 * then turns each company's flat menu list into a MenuTree through buildMenuTree. The reload
 * methods reset the stored timestamps so the next getMenuTree call rebuilds, and getModules reads
 * the module list after the same refresh.
 */
package foren.unilite.com.service.impl;

import ch.ralscha.extdirectspring.annotation.ExtDirectMethod;

import foren.framework.exception.LicenseException;
import foren.framework.lib.calendar.LazyDate;
import foren.framework.model.LoginVO;
import foren.framework.sec.license.LicenseManager;
import foren.framework.utils.ObjUtils;
import foren.unilite.com.menu.MenuItemModel;
import foren.unilite.com.menu.MenuNode;
import foren.unilite.com.menu.MenuTree;
import foren.unilite.com.menu.ProgramAuthModel;
import foren.unilite.com.menu.UniModuleModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("tlabMenuService")
public class TlabMenuService extends TlabAbstractCommonServiceImpl {
	public static final String MENU_SERVICE_BEAN_ID = "tlabMenuService";
	
	public static final String TREE_MENU_ROOT_ID = "root";
	public static final String HREF_NO_LINK = "";
	public static final String MENU_NODE = "UNILITE_MENU_NODE";
	public static final String KEY_MENU_NODE_ATTRIBUTE = "KEY_MENU_NODE";
	
	public static final String MENU_FG = "UNILITE_MENU_FG";
	
	public static final String KEY_PROGRAM_AUTH = "UNILITE_KEY_PROGRAM_AUTH";
	
	
	public static final String DEFAULT_COMP_CODE = "MASTER";
	
	private Logger logger = LoggerFactory.getLogger(TlabMenuService.class);
	
	/**
	 * Company code to its menu tree; each rebuild replaces the entry for every company it
	 * processes.
	 */
	private Map<String,MenuTree> menuTreeMap = Collections.synchronizedMap(new HashMap<String,MenuTree>());
	
	/**
	 * Company code to its licensed, count-constrained modules, written by rebuildMenuInfo
	 * alongside the tree.
	 */
	private Map<String,List<UniModuleModel>> moduleListMap = Collections.synchronizedMap(new HashMap<String,List<UniModuleModel>>());

	/**
	 * Menu change timestamp of the last rebuild; while it is zero, any parsed value above zero
	 * counts as newer.
	 */
	private float lastTimeStamp = 0;
	
	private long lastCheckTime = 0L;
	

	private String[] authTokens = null;
	
	
	private boolean forceReload = false;
	
	/**
	 * Zeroing both fields makes the next getMenuTree call pass the interval test and see a newer
	 * timestamp, so the menu is rebuilt.
	 */
	public void reload() {
		this.lastCheckTime = 0;
		this.lastTimeStamp = 0;
		this.getMenuTree(DEFAULT_COMP_CODE);
	}
	
	public void reload(boolean force) {
		this.lastCheckTime = 0;
		this.lastTimeStamp = 0;
		// Forced mode rebuilds even when the timestamp has not moved, and the flag is cleared
		// again afterwards.
		this.forceReload = force;
		this.getMenuTree(DEFAULT_COMP_CODE);
		this.forceReload = false;
	}
	
	/**
	 * 사업장이 생성 됐을 경우 menu 사업장 tree가 생성이 안되므로 조직 정보에서 
	 * Service 호출시 사업장 리스트를 업데이트 해줘야 됨.
	 */

	public void updateSiteList(){
		this.lastCheckTime = 0;
		this.lastTimeStamp = 0;
		this.getMenuTree(DEFAULT_COMP_CODE);	
	}
	
	public final MenuTree getMenuTree(String compCode) {
		long time = LazyDate.now().getTime();
		if( time - this.lastCheckTime > REFRESH_CHECK_MILSEC  || this.forceReload == true) {
			
			try {
				logger.debug("1");
				if(commonDao == null){
					logger.debug("commonDao is null");
				}
				
				String timestamp = (String) commonDao.select("TlabMenuService.selectMenuCurrentTimeStemp");
				logger.debug("2");
				// A null timestamp falls back to 10, which is newer than a reset value of 0.
				Float newTime = Float.parseFloat(ObjUtils.nvl(timestamp,"10"));
				logger.debug(" #### newTime : oldTime = " + newTime + ":" + this.lastTimeStamp);
				// lastCheckTime advances only after a rebuild, so while the timestamp is unchanged
				// every call past the interval queries it again.
				if (newTime > lastTimeStamp || this.forceReload == true) {
					this.rebuildMenuInfo();
					this.lastTimeStamp = newTime;
					this.lastCheckTime = time;
				}
			} catch (Exception ex) {
				// A failure, including a license exception, leaves the timestamps unchanged, so
				// the next call tries again.
				logger.error(ObjUtils.getStackTrace(ex));
			}
		}
		MenuTree menuTree = this.menuTreeMap.get(compCode);

		if(menuTree==null){
			// An unknown company gets a new empty tree rather than null; that tree is not stored.
			menuTree = new MenuTree();
		}
		return menuTree;
	}
	
	private synchronized void rebuildMenuInfo() throws Exception {
		List<String> compCodeList = commonDao.list("TlabCodeServiceImpl.getCompCodeList");
		
		logger.info("  >>> Menu Info Rebuild start. ");
		Map<String,String> params = new HashMap<String,String>();
		for(String compCode:compCodeList) {
			// The same params map is reused, and each iteration overwrites S_COMP_CODE.
			params.put("S_COMP_CODE",compCode);
			
			List<UniModuleModel> modules = commonDao.list("TlabMenuService.selectModules"
					, params);

			List<Map> fmt1List = commonDao.list("TlabMenuService.moduleFormat1"
					, params);

			List<Map> fmt2List = commonDao.list("TlabMenuService.moduleFormat2"
					, params);

		    List<UniModuleModel> resultModules = new ArrayList<UniModuleModel>();
			//라이선스 체크
		    if(!LicenseManager.getInstance().isAuth()){
		        throw LicenseManager.getInstance().getLicenseException();
		    }
		    List<String> licenseModules = LicenseManager.getInstance().getLicenseProcessor().getModuleLicense().getModuleList();

		    logger.debug("#####################   licenseModules "+licenseModules);
		    
		    if(licenseModules == null){
		        throw new LicenseException("There isn't any module in your license!");
		    }

		    for(UniModuleModel module : modules){
		        // Modules whose id is not in the license list are dropped before any formats are
		        // attached.
		        if(!licenseModules.contains(module.getId())){
		            continue;
		        }
		        // Every format row with a matching JOB_CODE is set in turn, so the last match in
		        // list order wins.
		        for(Map format : fmt1List){
		            if(module.getId().equals(format.get("JOB_CODE"))){
		                module.setnFormat1(format);
		            }
		        }
		        for(Map format : fmt2List){
		            if(module.getId().equals(format.get("JOB_CODE"))){
		                module.setnFormat2(format);
		            }
		        }

		        resultModules.add(module);
		    }

		    
		    
		    //라이선스에 등록된 모듈 수 체크
		    resultModules = LicenseManager.getInstance().getLicenseProcessor().constrainMouduleCount(resultModules);
		    
		    for(UniModuleModel module : resultModules){
		    	logger.debug("###### [module list] " + module.getId()+" (" + module.getCodeName() + ")");
		    }
		    
			moduleListMap.put(compCode, resultModules);
		    
			List<MenuItemModel> menuList = commonDao.list("TlabMenuService.selectMenuList"
					, params);
			MenuItemModel topRoot = new MenuItemModel();
			topRoot.setMenuID(compCode);
			topRoot.setProgramID(compCode);
			// A root item whose menu id equals the company code is placed first, so buildMenuTree
			// reaches it before any child and sets it as the tree root.
			menuList.add(0, topRoot);
			
			// No permission rows are passed here, so no auth groups are added to the items.
			MenuTree menuTree = buildMenuTree(compCode,menuList,null);

			menuTreeMap.put(compCode, menuTree);
		}
		logger.info("  <<< Menu Info Rebuild finish. ");
	}
	
	private MenuTree buildMenuTree(String compCode, List<MenuItemModel> menuList, List<Map<String,Object>> pgmAuthList) {
		MenuTree menuTree = new MenuTree();
		
		Map<String, MenuNode> menuMap = new HashMap<String,MenuNode>();
		Map<String, MenuNode> uriMap = new HashMap<String,MenuNode>();
		
		MenuNode menuNode;
		
		Map<String,String> pgmAuthMap = new HashMap<String,String>();
		if(pgmAuthList!=null) {
			for(Map<String,Object> pgmAuthVO : pgmAuthList) {
				pgmAuthMap.put(ObjUtils.getSafeString(pgmAuthVO.get("menuId")), ObjUtils.getSafeString(pgmAuthVO.get("authGroups")));
			}
		}
				
		for(MenuItemModel menuItem : menuList) {
			
			// authGroups is null when a menu has no permission row, and applyAuth then adds
			// nothing.
			menuItem = applyAuth(menuItem,pgmAuthMap.get(menuItem.getMenuID()));
			menuNode = new MenuNode(menuItem);
			
			MenuNode parentNode = null;
			
			if(compCode.equals(menuItem.getMenuID())) {
				menuTree.setRoot(menuNode);
			} else {
				// A node is attached only if getNodeByMenuID finds its parent when the node is
				// reached. Otherwise it is still indexed in both maps below but has no parent
				// link.
				parentNode = menuTree.getNodeByMenuID(menuItem.getpMenuID());
			}
			
			if(parentNode!=null) {
				parentNode.addChild(menuNode);
			}
			
			// A repeated menu id or URL overwrites the earlier node, so the last one in list order
			// is indexed.
			menuMap.put(menuItem.getMenuID(), menuNode);

			uriMap.put(menuItem.getUrl(), menuNode);
			
		}
				
		menuTree.setMenuMap(menuMap);
		menuTree.setUriMap(uriMap);
		
		return menuTree;
	}
	
	
	/**
	 * 
	 * @param params
	 * @return
	 */
	public Map<String,ProgramAuthModel> getPgmUserList(@SuppressWarnings("rawtypes") Map params) {
		List<ProgramAuthModel> authList = commonDao.list("TlabMenuService.getPgmUserList", params);
		
		Map<String,ProgramAuthModel> authMap = new HashMap<String,ProgramAuthModel>();
		for(ProgramAuthModel programAuthModel : authList) {
			authMap.put(programAuthModel.getPgmID(),programAuthModel);
		}
		
		return authMap;
		
	}
	
	public ProgramAuthModel getPgmUserAuth(LoginVO loginVO, String pgmId) {
		Map<String,Object> params = new HashMap<String,Object>();
		ProgramAuthModel programAuthModel = null;
		
		params.put("S_COMP_CODE" , loginVO.getCompCode());
		// The main company code falls back to the login's company code when it is not set.
		params.put("S_MAIN_COMP_CODE" , ObjUtils.nvlObj(loginVO.getMainCompCode(),loginVO.getCompCode()));
		params.put("S_USER_ID" , loginVO.getUserID());
		params.put("PGM_ID" , pgmId);

		List<ProgramAuthModel> authList = commonDao.list("TlabMenuService.getPgmUserList", params);
		

		
		// Only the first row is used; null is returned when the query finds none.
		for(ProgramAuthModel programAuthModel1 : authList) {
			programAuthModel = programAuthModel1;
			break;
		}
		
		return programAuthModel;
		
	}
	
	private MenuItemModel applyAuth(MenuItemModel menuItem, String authGroups) {
		
		String[] authGroupsArray = null;
		if(authGroups!=null) {
			// Groups are separated by semicolons, e.g. "A;B" adds A and then B.
			authGroupsArray = authGroups.split(";");
		}
		if(authGroupsArray != null) {
			for(String authGroup : authGroupsArray) {
				menuItem.addAuth(authGroup);
			}
		}
		
		return menuItem;
	}
	
	
	public List<UniModuleModel> getModules(String compCode) {
		// Called for its refresh side effect; the result is null for a company that was never
		// built.
		this.getMenuTree(compCode);
		return moduleListMap.get(compCode);
	}
	
	@ExtDirectMethod(group="com")
	public Map<String, Object> getSystemInfo(Map params, LoginVO loginVO) throws Exception {
		Map<String, Object> result = new HashMap<String,Object>();
		
		result.put("SystemId", LicenseManager.getInstance().getLicenseProcessor().getSystemId());
		result.put("LicenseKey", LicenseManager.getInstance().getLicenseProcessor().getLicenseKey());
		result.put("LicenseVersion", LicenseManager.getInstance().getLicenseVersion());
		result.put("SystemVersion", "");
		
		return result;
	}
	
	/**
	 * log 기록
	 * @param loginVO
	 * @param menuId
	 */
	public void updateLog(LoginVO loginVO, String menuId, MenuItemModel menuItem, ServletRequest request){
		//log 기록
		try {			
			// Nothing is written without a login or a menu id. Any exception while logging goes
			// only to the error log and is not rethrown, so callers never see it.
			if(loginVO != null && menuId != null) {
				Map<Object, Object> logparams = new HashMap<Object, Object>();
				logparams.put("USER_ID", loginVO.getUserID());
				logparams.put("PGM_ID", menuId);
				logparams.put("COMP_CODE", loginVO.getCompCode());
				logparams.put("IP_ADDR", request.getRemoteAddr());
				if(menuItem != null){
					logparams.put("PGM_NAME", menuItem.getMenuName());
				}else{
					logparams.put("PGM_NAME", "");
				}
				this.commonDao.update("TlabMenuService.updateLog", logparams);
			} 
		} catch (Exception e) {
			logger.error(">>>>>>>>>>>   Menu updateLog error :" +e.toString() );
		}
	}
}
