package foren.unilite.com.tags;

import foren.framework.model.LoginVO;
import foren.framework.utils.ObjUtils;
import foren.unilite.com.code.CodeDetailVO;
import foren.unilite.com.code.CodeInfo;
import foren.unilite.com.code.CodeMasterVO;
import foren.unilite.com.service.impl.TlabAbstractServiceImpl;
import foren.unilite.com.service.impl.TlabCodeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 콤보박스 항목 서비스.
 * 
 * Common code combos come from the in-memory CodeInfo of the user's company, named in the user's
 * language. BOR120 combos are read from the BOR120 table.
 */
@Service("UniliteComboServiceImpl")
public class ComboServiceImpl extends TlabAbstractServiceImpl implements ComboService {

	private final Logger logger = LoggerFactory.getLogger(ComboServiceImpl.class);

	public static final String COMBO_TYPE_BOR120 = "BOR120";

	private static final String SQL_PREFIX = "tagsServiceImpl.";

	@Resource(name="tlabCodeService")
	private TlabCodeService tlabCodeService;

	@Override
	public List<ComboItemModel> getComboList(String comboType, String comboCode, LoginVO loginVO, Map<String, Object> param, String[] opts, Boolean includeMainCode) throws Exception {
		if(COMBO_TYPE_BOR120.equals(comboType)) {
			return getBOR120List(loginVO, null, param);
		}
		return getCodeComboList(comboCode, loginVO, opts, Boolean.TRUE.equals(includeMainCode));
	}

	@Override
	public List<ComboItemModel> getComboList(String comboType, String comboCode, LoginVO loginVO, String pgmId, Map<String, Object> param, String[] opts) throws Exception {
		if(COMBO_TYPE_BOR120.equals(comboType)) {
			return getBOR120List(loginVO, pgmId, param);
		}
		return getCodeComboList(comboCode, loginVO, opts, false);
	}

	/**
	 * 공통코드 콤보 항목.
	 * Only codes in use are listed. opts {"A","B"} keeps codes whose option contains both A and
	 * B. A code without a name in the user's language shows its default name.
	 */
	private List<ComboItemModel> getCodeComboList(String mainCode, LoginVO loginVO, String[] opts, boolean includeMainCode) {
		CodeInfo codeInfo = tlabCodeService.getCodeInfo(loginVO.getCompCode());
		String option = (opts == null) ? null : StringUtils.arrayToDelimitedString(opts, ";");
		String lang = loginVO.getLanguage();

		List<ComboItemModel> items = new ArrayList<ComboItemModel>();

		if(includeMainCode) {
			CodeMasterVO master = codeInfo.getCodeMaster(mainCode);
			if(master != null) {
				ComboItemModel mainItem = new ComboItemModel(master.getGroupCD(), master.getCodeName(), null);
				mainItem.setIncludeMainCode(true);
				items.add(mainItem);
			}
		}

		for(CodeDetailVO code : codeInfo.getCodeList(mainCode, option, false)) {
			String text = code.getCodeName(lang);
			if(text == null) {
				text = code.getCodeName();
			}
			ComboItemModel item = new ComboItemModel(code.getCodeNo(), text, code.getOption());
			item.setIncludeMainCode(includeMainCode);
			item.setRefCode1(code.getRefCode1());
			item.setRefCode2(code.getRefCode2());
			item.setRefCode3(code.getRefCode3());
			item.setRefCode4(code.getRefCode4());
			item.setRefCode5(code.getRefCode5());
			item.setRefCode6(code.getRefCode6());
			item.setRefCode7(code.getRefCode7());
			item.setRefCode8(code.getRefCode8());
			item.setRefCode9(code.getRefCode9());
			item.setRefCode10(code.getRefCode10());
			item.setRefCode11(code.getRefCode11());
			item.setRefCode12(code.getRefCode12());
			item.setRefCode13(code.getRefCode13());
			item.setRefCode14(code.getRefCode14());
			item.setRefCode15(code.getRefCode15());
			items.add(item);
		}
		return items;
	}

	/**
	 * BOR120 콤보 항목: value DIV_CODE, text DIV_NAME of the user's company, in the table's sort
	 * order. The statement also receives the user (S_USER_ID) and the program (PGM_ID, null when
	 * none).
	 */
	@SuppressWarnings("unchecked")
	private List<ComboItemModel> getBOR120List(LoginVO loginVO, String pgmId, Map<String, Object> param) {
		Map<String, Object> params = new HashMap<String, Object>(param);
		params.put("S_COMP_CODE", loginVO.getCompCode());
		params.put("S_USER_ID", loginVO.getUserID());
		params.put("PGM_ID", pgmId);

		logger.debug("BOR120 combo for company {} and program {}", loginVO.getCompCode(), pgmId);
		List<Map<String, Object>> rows = commonDao.list(SQL_PREFIX + "selectBOR120ComboList", params);

		List<ComboItemModel> items = new ArrayList<ComboItemModel>();
		for(Map<String, Object> row : rows) {
			items.add(new ComboItemModel(ObjUtils.getSafeString(row.get("DIV_CODE")), ObjUtils.getSafeString(row.get("DIV_NAME")), null));
		}
		return items;
	}
}
