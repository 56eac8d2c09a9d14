/*
 * Keeps an in-memory CodeInfo for each company code, loaded through commonDao and refreshed from a
 * change timestamp in the database. getCodeInfo asks for that timestamp only once
 * REFRESH_CHECK_MILSEC has passed since the last successful check. When it has moved on,
 * makeConfDetMap either rebuilds every company (on first load or a forced reload) or hands off to
 * checkCodeInfo. checkCodeInfo asks which main codes changed since the stored string timestamp and
 * reloads each one through makeConfDetMapDetail. All of these paths share the numeric and string
 * timestamps and the last-check time, and both loaders are synchronized on this instance.
 */
package foren.unilite.com.service.impl;

import foren.framework.lib.calendar.LazyDate;
import foren.framework.utils.ObjUtils;
import foren.unilite.com.code.CodeInfo;
import foren.unilite.com.code.CodeMasterVO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("tlabCodeService")
public class TlabCodeService extends TlabAbstractCommonServiceImpl {
	private Logger logger = LoggerFactory.getLogger(TlabCodeService.class);
	public static final String CODE_SERVICE_BEAN_ID = "tlabCodeService";
	public static final String DEFAULT_COMP_CODE = "MASTER";
	
	private static final String SQL_PREFIX = "TlabCodeServiceImpl.";

	/**
	 * Company code to its CodeInfo; a full build replaces it as a whole, otherwise
	 * makeConfDetMapDetail updates entries in place.
	 */
	private Map<String, CodeInfo> codeInfoMap = new HashMap<String, CodeInfo>();
	
	/**
	 * Wall-clock milliseconds of the last successful timestamp check, which getCodeInfo compares
	 * against REFRESH_CHECK_MILSEC.
	 */
	private long oldTime = 0L;
	
	private Float oldTimeStamp 		= 0F;	//cpu time stamp (code 변경 시간)
	/**
	 * String form of the change timestamp; checkCodeInfo compares against it and passes it to the
	 * checkUpdate query as the lower bound. While it is empty, any non-empty value compares
	 * greater.
	 */
	private String strOldTimeStamp 		= "";
	
	/**
	 * Set only while reload(boolean) runs; it makes makeConfDetMap take the full-build path and
	 * swap in the new map even when one is already loaded.
	 */
	private boolean forceReload = false;
	
	
	/**
	 * Rebuilds everything only when nothing is loaded yet; otherwise this is an incremental check
	 * through checkCodeInfo.
	 */
	public void reload() {
		this.makeConfDetMap();
	}
	
	public void reload(boolean force) {
		this.forceReload = force;
		this.makeConfDetMap();
		this.forceReload = false;
	}

	public void reloadCode(String mainCode) {
		this.makeConfDetMapDetail(mainCode);
	}
	
	public void reloadCode() {
		this.checkCodeInfo();
	}

	public CodeInfo getCodeInfo(String compCode) {
		long time = LazyDate.now().getTime();
		if (time - this.oldTime > REFRESH_CHECK_MILSEC) {
			try {
				Map timeMap = (Map) commonDao.select(SQL_PREFIX + "selectCodeCurrentTimeStemp");
				
				// A missing ldate parses as 10, so it triggers a reload only while the stored
				// value is below 10, e.g. right after startup when it is 0.
				Float newTimeStamp = Float.parseFloat( ObjUtils.nvl(timeMap.get("ldate"), "10") );
				logger.debug(" #### newTime : oldTime = " + newTimeStamp + ":" + oldTimeStamp);
				if (newTimeStamp > this.oldTimeStamp) {
				 
					this.makeConfDetMap();
					oldTimeStamp = newTimeStamp;
					strOldTimeStamp = ObjUtils.getSafeString(timeMap.get("strldate"));
					
					logger.debug(" #### set strOldTimeStamp : " + strOldTimeStamp );
				}
				// Set only when no exception occurs, so a failing query is tried again on the very
				// next call.
				oldTime = time;
			} catch (Exception e) {
				logger.error(ObjUtils.getStackTrace(e));
			}
		}
	
		// Null when the company code has no entry.
		return this.codeInfoMap.get(compCode);
	}
	
	/**
	 * 코드 변경 시각이 마지막으로 읽은 시각보다 늦으면 그 이후 변경된 main_code 만 다시 읽어 반영한다.
	 */
	public void checkCodeInfo() {
		long time = LazyDate.now().getTime();
		
		try{
			Map timeMap = (Map) commonDao.select(SQL_PREFIX + "selectCodeCurrentTimeStemp");
			String strNewTimeStamp =  ObjUtils.nvl(timeMap.get("strldate"), "10");

			logger.debug("@@@@@@@@@@@@@@@@@   strNewTimeStamp : " + strNewTimeStamp );
			logger.debug("@@@@@@@@@@@@@@@@@   strOldTimeStamp : " + strOldTimeStamp );
		
			// This compares strings character by character, not as numbers, so both timestamps
			// must share one format to order like times.
			if ( strNewTimeStamp.compareTo( strOldTimeStamp ) > 0 ){
				Map oldTimeMap = new HashMap();
				
				oldTimeMap.put("oldTimeStamp", strOldTimeStamp);
				
				// Each row returned carries one main_code that changed after the stored timestamp,
				// and each is reloaded for every company that has it.
				List rtnList = commonDao.list(SQL_PREFIX + "checkUpdate", oldTimeMap);
				
				String main_code;
				
				for (Iterator iterator = rtnList.iterator(); iterator.hasNext();) {
					Map rtnCodeInfo = (Map)iterator.next();
					
					main_code 		= ObjUtils.getSafeString(rtnCodeInfo.get("main_code"));

					this.makeConfDetMapDetail(main_code); 
				}
			}
			// Advanced after any successful query, even when nothing was newer; an exception skips
			// it, so the same window is checked again.
			strOldTimeStamp = strNewTimeStamp;
		} catch (Exception e) {
			logger.error(ObjUtils.getStackTrace(e));
		}
	}

	public CodeInfo getCodeInfo() {
		return this.getCodeInfo(DEFAULT_COMP_CODE);
	}

	private synchronized void makeConfDetMap() {
		Map<String, CodeInfo> newCodeInfoMap = new HashMap();
		logger.info("ObjUtils.isEmpty(this.codeInfoMap) :" + ObjUtils.isEmpty(this.codeInfoMap));
		try {
			// A loaded map without force means only changed main codes are refreshed; the new map
			// built here stays empty and is not used.
			if (!ObjUtils.isEmpty(this.codeInfoMap) && forceReload == false) {
				this.checkCodeInfo();
			} else {
				logger.info(">>>>> Code List Rebuild start. ");
				List<String> compCodeList = commonDao.list(SQL_PREFIX + "getCompCodeList");

				Map compCodeMap = new HashMap();
			
				if (compCodeList != null) {
					for (String compCode : compCodeList) {
						// The same parameter map is reused, and each put replaces the previous
						// company code.
						compCodeMap.put("compCode", compCode);

						List detailList = commonDao.list(SQL_PREFIX + "getCodeDetailList", compCodeMap);
						List<CodeMasterVO> voList = (List<CodeMasterVO>) commonDao.list(SQL_PREFIX + "getCodeMasterList", compCodeMap);
						newCodeInfoMap.put(compCode, new CodeInfo(detailList, voList));
					}
					
					Map timeMap = (Map) commonDao.select(SQL_PREFIX + "selectCodeCurrentTimeStemp");
					Float newTimeStamp = Float.parseFloat( ObjUtils.nvl(timeMap.get("ldate"), "10") );
					logger.debug(" #### newTime : oldTime = " + newTimeStamp + ":" + oldTimeStamp);
					// Both timestamps and oldTime are taken after the build, so getCodeInfo
					// rebuilds again only once the change time moves past this value.
					this.oldTimeStamp 		= newTimeStamp;
					this.strOldTimeStamp 	= ObjUtils.nvl(timeMap.get("strldate"), "10");

					this.oldTime = LazyDate.now().getTime();
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			// Rethrown so callers see the failure; codeInfoMap keeps its old contents because the
			// swap below is never reached.
			throw new RuntimeException(e);
		} finally {
			
		}
		
		//최초 기동 시와 강제 재로드 시에만 codeInfoMap 을 교체함.
		if (ObjUtils.isEmpty(this.codeInfoMap) || forceReload == true) {
			this.codeInfoMap = newCodeInfoMap;
			logger.info("<<<<< Code List Rebuild finish. ");
		}
	}
	
	/**
	 * checkCodeInfo 용...
	 * 
	 * @param mainCode
	 */
	private synchronized void makeConfDetMapDetail(String mainCode) {
		logger.info(">>>>> Code List Rebuild start. ");
		try {
			Map compCodeMap = new HashMap();
			compCodeMap.put("mainCode", mainCode);
			// Only companies returned for this main code are touched; compCode is then added to
			// the same map for the per-company queries.
			List<String> compCodeList = commonDao.list(SQL_PREFIX + "getCompCodeList", compCodeMap);
			
			if (compCodeList != null) {
				for (String compCode : compCodeList) {
					compCodeMap.put("compCode", compCode);
					compCodeMap.put("mainCode", mainCode);
					CodeMasterVO vo = (CodeMasterVO) commonDao.select(SQL_PREFIX + "getCodeMasterList", compCodeMap);
					List detailList = commonDao.list(SQL_PREFIX + "getCodeDetailList", compCodeMap);
					
					//in memory 
					CodeInfo codeInfo =  this.codeInfoMap.get(compCode);
					// A company added after the build has no entry yet: all of its codes are read.
					// A main code with no detail rows or no master row keeps its old in-memory
					// entries.
					if (codeInfo == null) {
						Map newCompMap = new HashMap();
						newCompMap.put("compCode", compCode);
						this.codeInfoMap.put(compCode, new CodeInfo(commonDao.list(SQL_PREFIX + "getCodeDetailList", newCompMap),
								(List<CodeMasterVO>) commonDao.list(SQL_PREFIX + "getCodeMasterList", newCompMap)));
					} else if (detailList != null && detailList.size() > 0 && ObjUtils.isNotEmpty(vo)) {
						// Replaces only this main code's entries inside the company's existing
						// CodeInfo.
						codeInfo.setCodeInfo(mainCode, detailList, vo);
					}
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
			throw new RuntimeException(e);
		} finally {}
	}
	
}
