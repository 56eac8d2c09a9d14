/*
 * Static helpers that turn date strings into digit-only form, copy the logged-in user's session
 * values into a parameter map under S_-prefixed keys, and map a language code to a resource
 * suffix.
 */
package foren.unilite.com.utils;

import foren.framework.model.ExtHtttprequestParam;
import foren.framework.model.LoginVO;

import java.util.Map;

public class UniliteUtil {
	
	//날짜값 변경 메소드
	public static String chgDateFormat(Object obj) {
		// Null gives an empty string. Input longer than 10 characters is first cut to its first
		// 10, which drops any time part. Then '-', '/' and '.' are removed, so 'yyyy-MM-dd HH:mm'
		// becomes 'yyyyMMdd'.
		String returnVal = "";
		if(obj != null) {
			String str = obj.toString();
			if(str.length() > 10)	returnVal = str.substring(0, 10).replace("-", "").replace("/", "").replace(".", "");
			else					returnVal = str.replace("-", "").replace("/", "").replace(".", "");
		}
		return returnVal;
	}
	
	//Hashmap에 mergin값 설정
	public static Map<String, Object> mergeCommonValue(LoginVO loginVO, Map<String, Object> param) {
		// Writes into the caller's map and returns that same map. With a null user nothing is
		// added and existing keys stay as they were; otherwise any S_ keys already present are
		// overwritten.
		if(loginVO != null) {
			param.put("S_COMP_CODE"				, loginVO.getCompCode()				);
			param.put("S_COMP_NAME"				, loginVO.getCompName()				);
			param.put("S_USER_ID"				, loginVO.getUserID()				);
			param.put("S_REF_ITEM"				, loginVO.getRefItem()				);
			param.put("S_AUTHORITY_LEVEL"		, loginVO.getAuthorityLevel()		);
			param.put("S_PERSON_NUMB"			, loginVO.getPersonNumb()			);
			param.put("S_DEPT_CODE"				, loginVO.getDeptCode()				);
			param.put("S_USER_NAME"				, loginVO.getUserName()				);
			param.put("S_LANG_CODE"				, loginVO.getLanguage()				);
			param.put("S_DIV_CODE"				, loginVO.getDivCode()				);
			
			param.put("S_CUSTOM_CODE"			, loginVO.getCustomCode()			);
			param.put("S_CUSTOM_NAME"			, loginVO.getCustomName()			);
			param.put("S_MAIN_COMP_CODE"		, loginVO.getMainCompCode()			);
		}
		return param;
	}
	
	//ExtHtttprequestParam에 Mergin값 설정
	public static ExtHtttprequestParam mergeCommonValue(LoginVO loginVO, ExtHtttprequestParam param) {
		// Puts the same thirteen S_ keys as the Map overload, written into the request parameter
		// object.
		if(loginVO != null) {
			param.put("S_COMP_CODE"				, loginVO.getCompCode()				);
			param.put("S_COMP_NAME"				, loginVO.getCompName()				);
			param.put("S_USER_ID"				, loginVO.getUserID()				);
			param.put("S_REF_ITEM"				, loginVO.getRefItem()				);
			param.put("S_AUTHORITY_LEVEL"		, loginVO.getAuthorityLevel()		);
			param.put("S_PERSON_NUMB"			, loginVO.getPersonNumb()			);
			param.put("S_DEPT_CODE"				, loginVO.getDeptCode()				);
			param.put("S_USER_NAME"				, loginVO.getUserName()				);
			param.put("S_LANG_CODE"				, loginVO.getLanguage()				);
			param.put("S_DIV_CODE"				, loginVO.getDivCode()				);
			
			param.put("S_CUSTOM_CODE"			, loginVO.getCustomCode()			);
			param.put("S_CUSTOM_NAME"			, loginVO.getCustomName()			);
			param.put("S_MAIN_COMP_CODE"		, loginVO.getMainCompCode()			);
		}
		return param;
	}
	
	public static boolean IsExceedUser(String token)
	{
		boolean result = true;
		
		return result;
	}
	
	public static String getLangSuffix(String pLangCode) {
		String strLangSuffix = "";
		// Only these four codes get a suffix; any other code, including null, gives an empty one.
		// The suffix does not always match the code: 'ja' maps to '_jp' and 'zh' to '_cn'.
		if("en".equals(pLangCode))		strLangSuffix = "_en";
		else if("ja".equals(pLangCode))	strLangSuffix = "_jp"; 
		else if("zh".equals(pLangCode))	strLangSuffix = "_cn";
		else if("vi".equals(pLangCode))	strLangSuffix = "_vi";
		return strLangSuffix;
	}

}
