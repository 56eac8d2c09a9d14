/*
 * Keeps common codes in memory in three maps keyed by group code: each group's detail list in load
 * order, its details indexed by code number, and its master. The constructor builds all three from
 * lists handed in. The setters replace one group at a time. The getters filter lists by option and
 * in-use flag, look a detail up by code or by reference value, check whether a code exists and
 * flatten everything into rows. Readers and setters work on the same map instances.
 */
package foren.unilite.com.code;

import foren.framework.utils.ObjUtils;
import foren.unilite.com.service.impl.TlabCodeService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.Resource;

/**
 * 서버 메모리 캐쉬 관리 클래스(공통코드를 위한)
 */
public class CodeInfo {

	//메인코드(Key)와 상세코드 목록(Value)을 담은 캐시
	Map<String, List<CodeDetailVO>> codeListMap =	null;
	//메인코드(Key)와 상세코드별 CodeDetailVO 맵(Value)을 담은 캐시
	Map<String, Map<String, CodeDetailVO>> codeDetailMap =	null;
	//메인코드(Key)와 CodeMasterVO(Value)를 담은 캐시
	Map<String, CodeMasterVO> codeMasterMap = null;

	/**
	 * Injected service; setCodeInfo is the only place that calls its reload.
	 */
	@Resource(name="tlabCodeService")
	protected TlabCodeService tlabCodeService;

	/**
	 * 클래스 생성시 List 데이터와 Vo Objec 받아서 캐시 생성(예를들어 DBA에서 읽혀온경우)
	 * @param codeDetailList
	 * @param codeMasterList
	 */
	public CodeInfo(List<CodeDetailVO> codeDetailList, List<CodeMasterVO> codeMasterList){
		// Both detail maps are created even when the detail list is null. The master map is
		// created only inside the non-null branch, so a cache built from a null detail list has no
		// master map: getCodeMaster then throws, getAllCodes returns an empty list and
		// setCodeMaster does nothing.
		this.codeListMap = new HashMap<String, List<CodeDetailVO>>();
		this.codeDetailMap = new HashMap<String, Map<String, CodeDetailVO>>();


		if (codeDetailList != null){
			for (CodeDetailVO codeDetail: codeDetailList){
				List<CodeDetailVO>	tempList = null;
				if (this.codeListMap.containsKey(codeDetail.getGroupCD())){
					tempList = this.codeListMap.get(codeDetail.getGroupCD());
				}else{
					tempList = new ArrayList<CodeDetailVO>();
				}
				// Details keep their input order within a group, and repeated code numbers all
				// stay in the list.
				tempList.add(codeDetail);
				this.codeListMap.put(codeDetail.getGroupCD(), tempList);
			}


			for (CodeDetailVO codeDetail: codeDetailList){
				Map<String, CodeDetailVO> tempMap = null;
				if (this.codeDetailMap.containsKey(codeDetail.getGroupCD())){
					tempMap = this.codeDetailMap.get(codeDetail.getGroupCD());
				}else{
					tempMap = new HashMap<String, CodeDetailVO>();
				}

				// A repeated code number in one group overwrites the earlier entry here, so the
				// index holds the last one while the list holds both.
				tempMap.put(codeDetail.getCodeNo(), codeDetail);
				this.codeDetailMap.put(codeDetail.getGroupCD(), tempMap);
			}


			this.codeMasterMap = new HashMap<String, CodeMasterVO>();
			// The master list is iterated only when a detail list was given, and it must then be
			// non-null; a repeated group code keeps the last master.
			for (CodeMasterVO codeMaster : codeMasterList){
				this.codeMasterMap.put(codeMaster.getGroupCD(), codeMaster);
			}

		}
	}



	public void setCodeInfo(String groupCode, List<CodeDetailVO> detailList, CodeMasterVO master){
		if (this.codeListMap == null){
			tlabCodeService.reload();
		} else{
			// Replaces the group's detail list and index, then its master; passing null for either
			// one removes that part of the group.
			this.setCodeList(groupCode, detailList);
			this.setCodeMaster(groupCode, master);
		}
	}

	/**
	 * Returns null for a group that has no master.
	 */
	final public CodeMasterVO getCodeMaster(String groupCode){
		return this.codeMasterMap.get(groupCode);
	}

	/**
	 * Flattens the cache into rows with MAIN_CODE, SUB_CODE and CODE_NAME. Each master gives one
	 * row with SUB_CODE "$", followed by one row per detail of that group, which also carries
	 * REF_CODE1 to REF_CODE15. Groups and details come out in hash-map order, not load order, and
	 * details of a group that has no master are left out. Any exception is printed, and the rows
	 * collected so far are returned.
	 */
	final public List<Map<String, Object>> getAllCodes(){
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		try {
			for ( Entry<String, CodeMasterVO> masterItem : codeMasterMap.entrySet()) {
				CodeMasterVO master = masterItem.getValue();
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("MAIN_CODE", master.getGroupCD());
				item.put("SUB_CODE", "$");
				item.put("CODE_NAME", master.getCodeName());
				result.add(item);

				Map<String, CodeDetailVO> details = codeDetailMap.get(master.getGroupCD());
				if (details != null){
					for ( Entry<String, CodeDetailVO> detailItem : details.entrySet()) {
						CodeDetailVO detail = detailItem.getValue();
						Map<String, Object> detailItemMap = new HashMap<String, Object>();
						detailItemMap.put("MAIN_CODE", detail.getGroupCD());
						detailItemMap.put("SUB_CODE", detail.getCodeNo());
						detailItemMap.put("CODE_NAME", detail.getCodeName());
						detailItemMap.put("REF_CODE1", detail.getRefCode1());
						detailItemMap.put("REF_CODE2", detail.getRefCode2());
						detailItemMap.put("REF_CODE3", detail.getRefCode3());
						detailItemMap.put("REF_CODE4", detail.getRefCode4());
						detailItemMap.put("REF_CODE5", detail.getRefCode5());
						detailItemMap.put("REF_CODE6", detail.getRefCode6());
						detailItemMap.put("REF_CODE7", detail.getRefCode7());
						detailItemMap.put("REF_CODE8", detail.getRefCode8());
						detailItemMap.put("REF_CODE9", detail.getRefCode9());
						detailItemMap.put("REF_CODE10", detail.getRefCode10());
						detailItemMap.put("REF_CODE11", detail.getRefCode11());
						detailItemMap.put("REF_CODE12", detail.getRefCode12());
						detailItemMap.put("REF_CODE13", detail.getRefCode13());
						detailItemMap.put("REF_CODE14", detail.getRefCode14());
						detailItemMap.put("REF_CODE15", detail.getRefCode15());

						result.add(detailItemMap);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}


	/**
	 * 그룹코드의 캐시값을 리턴
	 * @param groupCode
	 * @return 사용중인 상세코드 목록
	 */
	final public List<CodeDetailVO> getCodeList(String groupCode){
		// Only in-use details of the group, with no option filter.
		return getCodeList(groupCode, null, false);
	}
	/**
	 *
	 * @param groupCode
	 * @param option : 단;단;단 형식으로 기술, ;로 구분된 옵션을 모두 포함해야 함.
	 * @param isUseAll : true이면 사용하지 않는 코드도 포함
	 * @return 조건에 맞는 상세코드 목록
	 */
	final public List<CodeDetailVO> getCodeList(String groupCode, String option , boolean isUseAll){
		List<CodeDetailVO> result = new ArrayList<CodeDetailVO>();

		List<CodeDetailVO> codeList=null;
		if (this.codeListMap.containsKey(groupCode)){
			codeList = this.codeListMap.get(groupCode);
		}
		String[] options = null;
		if (option != null){
			options = option.split(";");
		}

		if (codeList != null){
			for (CodeDetailVO code : codeList ){
				boolean isAdd = false;
				// Every ';'-separated token must be found in the detail's option. With option
				// "A;B", a detail whose option is "B;A;C" passes, while one whose option is "A"
				// fails at "B". When ObjUtils.isEmpty reports the option empty, every detail is
				// admitted.
				if (!ObjUtils.isEmpty(option)){
					for (String opt : options){
						if (code.containOption(opt)){
							isAdd = true;
						}else{
							isAdd = false;
							break;
						}
					}
				}else{
					isAdd = true;
				}

				// With isUseAll true, details that are out of use also pass; otherwise only in-use
				// details are kept.
				if (isAdd && (code.isInUse() || isUseAll)){
					//options에 기술된 조건과 isuse에 따라 리스트 안에 집어 넣음
					result.add(code);
				}
			}
		}else{
			// A group not in the cache yields Collections.emptyList(), which cannot be added to. A
			// found group yields a fresh ArrayList, even when nothing matched.
			result = Collections.emptyList();
		}

		return result;
	}

	/**
	 * Replaces or adds the group's master. A null master removes the group.
	 */
	final public void setCodeMaster(String groupCode, CodeMasterVO master){
		if (codeMasterMap != null){
			codeMasterMap.remove(groupCode);
			if (master != null) {
				codeMasterMap.put(groupCode, master);
			}
		}
	}

	/**
	 * Stores the given list object itself as the group's list, then rebuilds the index from it.
	 * Each detail is filed under its own groupCD, so a detail whose groupCD differs from groupCode
	 * is merged into that other group's index. A null list removes the group from both maps.
	 */
	final public void setCodeList(String groupCode, List<CodeDetailVO> codeList){
		Map<String, CodeDetailVO> tempMap = null;

		if (this.codeListMap != null){
			this.codeListMap.remove(groupCode);
			if (codeList != null){
				this.codeListMap.put(groupCode, codeList);
			}
		}

		if (this.codeDetailMap != null){
			this.codeDetailMap.remove(groupCode);

			if (codeList != null){
				for (CodeDetailVO codeDetail: codeList){
					if (this.codeDetailMap.containsKey(codeDetail.getGroupCD())){
						tempMap = this.codeDetailMap.get(codeDetail.getGroupCD());
					}else{
						tempMap = new HashMap<String, CodeDetailVO>();
					}

					tempMap.put(codeDetail.getCodeNo(), codeDetail);
					this.codeDetailMap.put(codeDetail.getGroupCD(), tempMap);
				}
			}
		}
	}


	/**
	 * 코드타입,코드에 해당하는 상세코드 객체 리턴
	 * @param groupCode
	 * @param code
	 * @return 상세코드 객체, 없으면 null
	 */
	final public CodeDetailVO getCodeInfo(String groupCode, String code){
		Map<String, CodeDetailVO> tempMap = null;

		if (this.codeDetailMap.containsKey(groupCode)){
			tempMap = this.codeDetailMap.get(groupCode);
		}

		if (tempMap != null){
			return tempMap.get(code);
		}
		return null;
	}

	/**
	 * 코드타입과 참조코드 값에 해당하는 상세코드 객체 리턴
	 * @param groupCode
	 * @param refCodeName : ref_code1 ~ ref_code15
	 * @param refCodeValue
	 * @return 상세코드 객체, 없으면 null
	 */
	final public CodeDetailVO getCodeInfo(String groupCode,
		String refCodeName,
		String refCodeValue){
		Map<String, CodeDetailVO> tempMap = null;

		if (this.codeDetailMap.containsKey(groupCode)){
			tempMap = this.codeDetailMap.get(groupCode);
		}

		// refCodeName is compared case-insensitively, so "REF_CODE3" and "ref_code3" both select
		// refCode3, and a name outside ref_code1 to ref_code15 matches nothing. The first match in
		// hash-map order is returned, so when several details share the value, which one comes
		// back is not fixed.
		if (tempMap != null && refCodeName != null && refCodeValue != null){
			for (Entry<String, CodeDetailVO> entry : tempMap.entrySet()){
				CodeDetailVO code = entry.getValue();
				if (refCodeName.toLowerCase().equals("ref_code1")
					&&	refCodeValue.equals(code.getRefCode1())){
					return code;
				}else if (refCodeName.toLowerCase().equals("ref_code2")
					&&	refCodeValue.equals(code.getRefCode2())){
					return code;
				}else if (refCodeName.toLowerCase().equals("ref_code3")
					&&	refCodeValue.equals(code.getRefCode3())){
					return code;
				}else if (refCodeName.toLowerCase().equals("ref_code4")
					&&	refCodeValue.equals(code.getRefCode4())){
					return code;
				}else if (refCodeName.toLowerCase().equals("ref_code5")
					&&	refCodeValue.equals(code.getRefCode5())){
					return code;
				}else if (refCodeName.toLowerCase().equals("ref_code6")
					&&	refCodeValue.equals(code.getRefCode6())){
					return code;
				}else if (refCodeName.toLowerCase().equals("ref_code7")
					&&	refCodeValue.equals(code.getRefCode7())){
					return code;
				}else if (refCodeName.toLowerCase().equals("ref_code8")
					&&	refCodeValue.equals(code.getRefCode8())){
					return code;
				}else if (refCodeName.toLowerCase().equals("ref_code9")
					&&	refCodeValue.equals(code.getRefCode9())){
					return code;
				}else if (refCodeName.toLowerCase().equals("ref_code10")
					&&	refCodeValue.equals(code.getRefCode10())){
					return code;
				}else if (refCodeName.toLowerCase().equals("ref_code11")
					&&	refCodeValue.equals(code.getRefCode11())){
					return code;
				}else if (refCodeName.toLowerCase().equals("ref_code12")
					&&	refCodeValue.equals(code.getRefCode12())){
					return code;
				}else if (refCodeName.toLowerCase().equals("ref_code13")
					&&	refCodeValue.equals(code.getRefCode13())){
					return code;
				}else if (refCodeName.toLowerCase().equals("ref_code14")
					&&	refCodeValue.equals(code.getRefCode14())){
					return code;
				}else if (refCodeName.toLowerCase().equals("ref_code15")
					&&	refCodeValue.equals(code.getRefCode15())){
					return code;
				}

			}
		}
		return null;
	}

	/**
	 * 코드타입에 해당 코드가 존재하는지 여부 리턴
	 * @param groupCode
	 * @param code
	 * @return 존재하면 true
	 */
	public boolean validateCode(String groupCode, String code){
		Map<String, CodeDetailVO> tempMap = null;

		// Checks the index only, so codes that are out of use also count as present.
		if (this.codeDetailMap.containsKey(groupCode)){
			tempMap = this.codeDetailMap.get(groupCode);
		}

		if (tempMap != null){
			return tempMap.containsKey(code);
		}
		return false;
	}



}
