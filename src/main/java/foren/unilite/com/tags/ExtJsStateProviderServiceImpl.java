package foren.unilite.com.tags;

import ch.ralscha.extdirectspring.annotation.ExtDirectMethod;
import ch.ralscha.extdirectspring.annotation.ExtDirectMethodType;
import ch.ralscha.extdirectspring.bean.ExtDirectFormPostResult;

import foren.framework.model.LoginVO;
import foren.framework.utils.ObjUtils;
import foren.unilite.com.service.impl.TlabAbstractServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.validation.BindingResult;

/**
 * 그리드 상태(ExtJS state) 저장 서비스.
 * 
 * A state row belongs to a company, a user and a program, and is keyed further by the grid
 * (SHT_ID) and a sequence number (SHT_SEQ); SHT_INFO holds the state itself and DEFAULT_YN marks
 * the one state per grid that a page applies when it opens. Company and user always come from the
 * session's loginVO, never from the parameters; program, grid and state values come from the
 * parameters.
 * 
 * The methods are Ext Direct methods. The router (ext-direct-spring 1.2.1) resolves request,
 * response, session, locale and principal arguments itself and fills every other one, a LoginVO
 * too, from the entries of the request's data (a caller sends one entry per such argument, null for
 * the LoginVO). So these methods read the session's loginVO and leave a LoginVO argument unused;
 * only saveState, a form post that the router hands to Spring MVC, gets the session's loginVO as
 * its argument, from the MVC argument resolver.
 */
@Service(ExtJsStateProviderService.BEAN_ID)
public class ExtJsStateProviderServiceImpl extends TlabAbstractServiceImpl implements ExtJsStateProviderService {

	private final Logger logger = LoggerFactory.getLogger(ExtJsStateProviderServiceImpl.class);

	private static final String SQL_PREFIX = "tagsServiceImpl.";

	/**
	 * 상태 한 건 저장 (PGM_ID, SHT_ID, SHT_SEQ, SHT_NAME, SHT_INFO, DEFAULT_YN).
	 * @return the parameters as saved, with SHT_SEQ filled in for a new state
	 */
	@Override
	@ExtDirectMethod(group="com")
	public Map updateState(Map param) throws Exception {
		Map<String, Object> params = userParams(param, getLoginVO());
		saveOne(params);
		return params;
	}

	/**
	 * 폼으로 상태 한 건 저장. A form with binding errors is answered with those errors and saves
	 * nothing; otherwise the result carries the saved SHT_SEQ.
	 */
	@Override
	@ExtDirectMethod(value=ExtDirectMethodType.FORM_POST, group="com")
	public ExtDirectFormPostResult saveState(ExtJsStateProviderModel form, LoginVO user, BindingResult results) throws Exception {
		if(results.hasErrors()) {
			return new ExtDirectFormPostResult(results);
		}
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("PGM_ID", form.getPgmId());
		values.put("SHT_ID", form.getShtId());
		values.put("SHT_SEQ", form.getShtSeq());
		values.put("SHT_NAME", form.getShtName());
		values.put("SHT_INFO", form.getShtInfo());
		values.put("DEFAULT_YN", form.getDefaultYn());

		Map<String, Object> params = userParams(values, user);
		saveOne(params);

		ExtDirectFormPostResult result = new ExtDirectFormPostResult(results);
		result.addResultProperty("SHT_SEQ", params.get("SHT_SEQ"));
		return result;
	}

	/**
	 * 상태 삭제: each record names one state by PGM_ID, SHT_ID and SHT_SEQ.
	 */
	@Override
	@ExtDirectMethod(value=ExtDirectMethodType.STORE_MODIFY, group="com")
	public void deleteOne(List<Map> lstRecord, LoginVO user) throws Exception {
		LoginVO loginVO = getLoginVO();
		for(Map record : lstRecord) {
			commonDao.delete(SQL_PREFIX + "deleteState", userParams(record, loginVO));
		}
	}

	/**
	 * 상태 목록: the user's states of program PGM_ID (of grid SHT_ID only, when given; of default
	 * states only, when DEFAULT_YN is given), ordered by grid and sequence.
	 */
	@Override
	@ExtDirectMethod(group="com")
	public List<Map<String, Object>> selectStateList(Map param) throws Exception {
		return commonDao.list(SQL_PREFIX + "selectStateList", userParams(param, getLoginVO()));
	}

	/**
	 * 상태 한 건: state SHT_SEQ of grid SHT_ID, or the grid's default state when SHT_SEQ is not
	 * given. Null when there is none.
	 */
	@Override
	@ExtDirectMethod(group="com")
	public Object selectStateInfo(Map param) throws Exception {
		return commonDao.select(SQL_PREFIX + "selectStateInfo", userParams(param, getLoginVO()));
	}

	/**
	 * 상태 초기화: deletes all the user's states of program PGM_ID (of grid SHT_ID only, when
	 * given).
	 * @return the number of states deleted
	 */
	@Override
	@ExtDirectMethod(group="com")
	public Object resetState(Map param) throws Exception {
		int count = commonDao.delete(SQL_PREFIX + "deleteStateAll", userParams(param, getLoginVO()));
		logger.debug("reset {} grid states of {}", count, param.get("PGM_ID"));
		return count;
	}

	/**
	 * 상태 일괄 저장: each record, over the common values in param, is saved like updateState.
	 * @return the records, each with its saved SHT_SEQ
	 */
	@Override
	@ExtDirectMethod(group="com")
	public List<Map> saveAll(List<Map> lstRecord, Map param, LoginVO user) throws Exception {
		LoginVO loginVO = getLoginVO();
		for(Map record : lstRecord) {
			Map<String, Object> values = new HashMap<String, Object>(param);
			values.putAll(record);
			Map<String, Object> params = userParams(values, loginVO);
			saveOne(params);
			record.put("SHT_SEQ", params.get("SHT_SEQ"));
		}
		return lstRecord;
	}

	/**
	 * 상태 수정: each record changes the given SHT_NAME, SHT_INFO and DEFAULT_YN of an existing
	 * state.
	 */
	@Override
	@ExtDirectMethod(value=ExtDirectMethodType.STORE_MODIFY, group="com")
	public void updateOne(List<Map> lstRecord, LoginVO user) throws Exception {
		LoginVO loginVO = getLoginVO();
		for(Map record : lstRecord) {
			Map<String, Object> params = userParams(record, loginVO);
			commonDao.update(SQL_PREFIX + "updateState", params);
			clearOtherDefaults(params);
		}
	}

	/**
	 * A copy of param with the user's company (S_COMP_CODE) and user id (USER_ID).
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> userParams(Map param, LoginVO loginVO) {
		Map<String, Object> params = new HashMap<String, Object>(param);
		params.put("S_COMP_CODE", loginVO.getCompCode());
		params.put("USER_ID", loginVO.getUserID());
		return params;
	}

	/**
	 * Without SHT_SEQ the state is added under the grid's next sequence number; with one it is
	 * updated, or added when it does not exist yet.
	 */
	private void saveOne(Map<String, Object> params) {
		if(ObjUtils.isEmpty(params.get("SHT_SEQ"))) {
			params.put("SHT_SEQ", commonDao.select(SQL_PREFIX + "selectNextStateSeq", params));
			commonDao.insert(SQL_PREFIX + "insertState", params);
		} else if(commonDao.update(SQL_PREFIX + "updateState", params) == 0) {
			commonDao.insert(SQL_PREFIX + "insertState", params);
		}
		clearOtherDefaults(params);
	}

	/**
	 * A grid has one default state: saving one with DEFAULT_YN "Y" clears the flag of the others.
	 */
	private void clearOtherDefaults(Map<String, Object> params) {
		if("Y".equals(params.get("DEFAULT_YN"))) {
			commonDao.update(SQL_PREFIX + "updateStateDefaultOff", params);
		}
	}
}
