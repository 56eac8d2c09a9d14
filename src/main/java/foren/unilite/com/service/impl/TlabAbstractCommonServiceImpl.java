package foren.unilite.com.service.impl;

import foren.framework.dao.TlabAbstractDAO;
import foren.framework.utils.ConfigUtil;

import javax.annotation.Resource;

/**
 * 공통 정보(메뉴, 코드, 메시지, 뱃지)를 메모리에 캐시하는 서비스들의 기반 클래스.
 * 
 * Each subclass keeps its data in memory and asks the database for a change stamp at most once
 * per REFRESH_CHECK_MILSEC, rebuilding its cache only when the stamp has moved on. This class does
 * not extend TlabAbstractServiceImpl: its final getMessage(String, String) would clash with
 * TlabMessageService's, and the common services need only the DAO.
 */
public abstract class TlabAbstractCommonServiceImpl {

	/**
	 * Least time between two change checks, in milliseconds. It is read once from the setting
	 * system.refreshCheckSecond (seconds, 60 when absent), like the other refreshing services.
	 */
	protected static final long REFRESH_CHECK_MILSEC = ConfigUtil.getIntValue("system.refreshCheckSecond", 60) * 1000L;

	@Resource(name="tlabAbstractDAO")
	protected TlabAbstractDAO commonDao;

}
