package foren.unilite.com.service.impl;

import foren.framework.model.LoginVO;
import foren.framework.utils.ObjUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("tlabBadgeService")
public class TlabBadgeService extends TlabAbstractCommonServiceImpl {

	private Logger logger = LoggerFactory.getLogger(TlabBadgeService.class);

	public static final String BADGE_SERVICE_BEAN_ID = "tlabBadgeService";
	public static final String DEFAULT_COMP_CODE = "MASTER";

	// 로드한 뱃지 정보
	// Structure: ( compCode -> alertUserId -> count row )
	private Map<String,Object> badgeMap;
	
	private Float defaultFloat1 = 0f;
	private Float defaultFloat2 = 0f;
	private String placeholder = "";


	/**
	 * Rebuilds at once, without waiting for the lazy load in getBadgeInfo.
	 */
	public void reload () {
		rebuildBadgeList();
	}


	/* ---------------------------------------------------------------------------------------
	 * Badge 정보 관련 메소드
	 * ---------------------------------------------------------------------------------------*/
	
	/**
	 * 뱃지 정보 구함
	 * 
	 * @param compCode
	 * @return
	 */
	public Map<String,Object> getBadgeInfo (String compCode) {
		// Loads on first use. An unknown compCode returns null.
		if(badgeMap==null) rebuildBadgeList();
		return (Map<String, Object>)badgeMap.get(compCode);
	}
	
	/**
	 * 뱃지 정보 구함
	 * 
	 * @return
	 */
	public Map<String,Object> getBadgeInfo () {
		return getBadgeInfo(DEFAULT_COMP_CODE);
	}

	/* ---------------------------------------------------------------------------------------
	 * Badge 정보 로드 (Rebuild)
	 * ---------------------------------------------------------------------------------------*/
	private synchronized void rebuildBadgeList () {
		Map<String, Object> newBadgeMap = new HashMap<String, Object>();

		try {
			logger.info(">>>>> Badge List Rebuild start. ");

			List<String> compCodeList = commonDao.list("badgeServiceImpl.getCompCodeList");
			Map<String, Object> param = new HashMap<String, Object>();
			
			// A null company list leaves an empty map, so every lookup then returns null.
			if(compCodeList != null) {
				logger.debug("compCodeList.size : "+ compCodeList.size());
				for(String compCode : compCodeList){
					// One param map is reused, with COMP_CODE overwritten for each company.
					param.put("COMP_CODE", compCode);

					List<Map<String,Object>> resList = commonDao.list("badgeServiceImpl.selectCount", param);
					Map<String, Object> rUsers = new HashMap<String, Object>();
	
					for(Map<String, Object> rUser : resList){
						// Rows are keyed by ALERT_USER_ID as a string. If a user has two rows, the
						// later one wins.
						rUsers.put(ObjUtils.getSafeString(rUser.get("ALERT_USER_ID")), rUser);
					}
					newBadgeMap.put(compCode, rUsers);
				}
			}

		} catch(Exception e) {
			logger.error(e.getMessage());
			throw new RuntimeException(e);
		}
		
		this.badgeMap = newBadgeMap;

		logger.info("<<<<< Code List Rebuild finish. ");

	}



    // Badge 갯수 구하기
    public Map<String, Object> getUserBadgeInfo(LoginVO loginVO) {
    	// Loads on first use, as getBadgeInfo does. The map must contain the login company, or this
    	// throws NullPointerException. Returns the user's count row, or null when the user has none.
    	Map<String, Object> compMap = getBadgeInfo(loginVO.getCompCode());
        return (Map<String, Object>)compMap.get(loginVO.getUserID());
    }

}
