/*
 * Declares the service contract for ExtJS UI state: reading, listing, updating, resetting and
 * deleting stored state maps, saving a bound form model, and batch saving or updating record
 * lists, with the logged-in user passed in wherever a caller's identity is needed.
 */
package foren.unilite.com.tags;

import ch.ralscha.extdirectspring.bean.ExtDirectFormPostResult;

import foren.framework.model.LoginVO;

import java.util.List;
import java.util.Map;

import org.springframework.validation.BindingResult;

public interface ExtJsStateProviderService {
	public static final String BEAN_ID = "extJsStateProviderService";

	Map updateState(Map param) throws Exception; 

	ExtDirectFormPostResult saveState(ExtJsStateProviderModel form, LoginVO user, BindingResult results) throws Exception ;
	
	void deleteOne(List<Map> lstRecord, LoginVO user) throws Exception;
	
	List<Map<String, Object>> selectStateList(Map param) throws Exception; 
	
	Object selectStateInfo(Map param) throws Exception; 
	
	Object resetState(Map param) throws Exception; 

	List<Map> saveAll(List<Map> lstRecord, Map param, LoginVO loginVO) throws Exception;

	void updateOne(List<Map> lstRecord, LoginVO loginVO) throws Exception;
}
