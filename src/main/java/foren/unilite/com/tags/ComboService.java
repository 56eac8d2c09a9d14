package foren.unilite.com.tags;

import foren.framework.model.LoginVO;

import java.util.List;
import java.util.Map;

/**
 * 콤보박스 항목을 구하는 서비스 (ExtComboStoreTag 용).
 * 
 * comboType "BOR120" reads its own table and is the one type that takes a program id; every other
 * type is a common code whose main code is comboCode.
 */
public interface ComboService {

	/**
	 * @param comboType "BOR120" or a common code combo type
	 * @param comboCode main code of a common code combo
	 * @param loginVO signed-in user: company and language
	 * @param param extra statement parameters (S_COMP_CODE, ...)
	 * @param opts options every listed code must contain, or null for no filter
	 * @param includeMainCode true puts the main code itself first in the list
	 * @return combo items
	 */
	List<ComboItemModel> getComboList(String comboType, String comboCode, LoginVO loginVO, Map<String, Object> param, String[] opts, Boolean includeMainCode) throws Exception;

	/**
	 * Same as above without the main code entry, for a combo that belongs to program pgmId.
	 */
	List<ComboItemModel> getComboList(String comboType, String comboCode, LoginVO loginVO, String pgmId, Map<String, Object> param, String[] opts) throws Exception;
}
