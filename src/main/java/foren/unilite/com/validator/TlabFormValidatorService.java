/*
 * Loads form validation configurations from XML files when constructed, keeps them in a map keyed
 * by form name, and validates record maps against them. A named RowValidator bean, if configured,
 * checks the row first; if it passes, each field option is checked by a validator from the
 * ValidatorRuleHelper, which must be set before validate runs. A 'when' expression evaluated
 * against the record can gate each option. getForConfig reloads a form's file once its
 * modification time advances. Errors are added to the caller's ValidateResult rather than thrown.
 */
package foren.unilite.com.validator;

import foren.framework.lib.XMLDigester;
import foren.framework.lib.calendar.LazyDate;
import foren.framework.model.FileInfoVO;
import foren.framework.utils.ConfigUtil;
import foren.framework.utils.FileUtil;
import foren.framework.utils.ObjUtils;
import foren.unilite.com.validator.vo.FormConfigVO;
import foren.unilite.com.validator.vo.ValidateFieldVO;
import foren.unilite.com.validator.vo.ValidateOptionVO;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.expression.MapAccessor;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.stereotype.Service;

@Service(TlabFormValidatorService.SERVICE_BEAN_ID)
public class TlabFormValidatorService {

	private final Logger logger = LoggerFactory.getLogger(TlabFormValidatorService.class) ;
	
	//폼 컨피그 변경을 체크창 주기
	private static final int refreshCheckMillis = ConfigUtil.getIntValue("system.refreshCheckSecond", 10) * 1000;

	public static final String SERVICE_BEAN_ID = "tlabFormValidatorService";
	
	
	//마지막 리프레쉬 시간
	private volatile long lastRefreshTime = 0L;	
	
	//폼 컨피그 Map
	private Map<String, FormConfigVO> formConfigMap = Collections.synchronizedMap(new HashMap<String, FormConfigVO>()); 
	
	//폼 XML 위치
	private static final String DEFAULT_FORM_PATH = FileUtil.getAbsoluteFileName("classpath:/foren/conf/form/");
	private static final String DEFAULT_RULES_PATH = DEFAULT_FORM_PATH+"formConfigurationDigesterRules.xml" ;

	private ValidatorRuleHelper validatorRuleHelper;

	
	//밸리데이터 설정
	public void setValidatorRuleHelper(ValidatorRuleHelper validatorRuleHelper) {
		this.validatorRuleHelper = validatorRuleHelper;
	}

	/*
	 * 폼 설정 불러오기 ( XML 포맷)
	 */
	public TlabFormValidatorService() {
		try{
		
			String formPath = DEFAULT_FORM_PATH ;
			// Under JBoss, detected by a non-empty jboss.home.dir property, forms come from the
			// upload base path instead of the classpath folder; XML files are read from its
			// 'forms' subfolder.
			if(ObjUtils.isNotEmpty(System.getProperty("jboss.home.dir"))) {
				String jbossPath = ConfigUtil.getUploadBasePath("ExcelDownload") ;
				formPath = jbossPath+"/upload/form/" ;
			}
			logger.debug("###########  form xmlFiles path : "+ formPath);
			FileInfoVO[] xmlFiles = FileUtil.getFileList(formPath+"forms", "xml");
			
			for(FileInfoVO fileVO : xmlFiles) {
				this.loadConfig(fileVO.getFullFileName());
			}	
			
		}catch(Exception e) {
			this.logger.error(e.getMessage()) ;
		}
	}
	
	/**
	 * @param filePath
	 */
	public void loadNewConfig(String filePath) {
		try {
			File uploadFile = new File(filePath) ;
			this.loadConfig(uploadFile.getAbsolutePath());
		}catch(Exception e) {
			this.logger.error(e.getMessage()) ;
		}
	}
	
	/*
	 * XML 설정을 읽어서 저장
	 */
	private void loadConfig(String fileName) {
		// The digester rules file is chosen by the same JBoss-or-classpath test as the
		// constructor.
		FormConfigVO formConfig = null ;
		
		try{
			
			String rulesPath = DEFAULT_RULES_PATH ;
			if(ObjUtils.isNotEmpty(System.getProperty("jboss.home.dir"))) {
				String jbossPath = ConfigUtil.getUploadBasePath("ExcelDownload") ;
				rulesPath = jbossPath+"/upload/form/formConfigurationDigesterRules.xml" ;
			}
			
			
			formConfig = (FormConfigVO)XMLDigester.digest(fileName, rulesPath);
			if (formConfig != null) {
				// Stores the source file and its modification time for the later change check. The
				// entry is keyed by the name inside the XML, so a file declaring an existing name
				// replaces that entry.
				FileInfoVO fileInfo = new FileInfoVO(new File(fileName));
				formConfig.setCHK_FileName(fileInfo.getFullFileName());
				formConfig.setCHK_LAST_DT(fileInfo.getLastModified());
				formConfig.sync();
				
				formConfigMap.put(formConfig.getName(), formConfig);
			} else {
				logger.debug("Null");
			}
		}catch(Exception e) {
			// Parse errors are swallowed, so an earlier entry for the form stays in use.
			logger.error("[" + fileName + "] Validator Form Configuration Error !!!\n" + e.getMessage());
		}
	}
	
	/*
	 * Form 설정 재사용
	 */
	public FormConfigVO getForConfig(String formName)  throws Exception {
		FormConfigVO formConfig = formConfigMap.get(formName);
		if (formConfig != null) {
			long now = LazyDate.now().getTime();
			// With the default 10000 ms, a call made 4 s after the last check returns the cached
			// config without touching the file.
			if (now - lastRefreshTime > refreshCheckMillis) {
				// Stamped before the file check, so a failed reload is not retried until the next
				// interval.
				lastRefreshTime = now;
				FileInfoVO fileInfo = new FileInfoVO(new File(formConfig.getCHK_FileName()));
				// Only a newer modification time triggers a reload, and the map is read again
				// because loadConfig stores a new object.
				if (formConfig.getCHK_LAST_DT() < fileInfo.getLastModified()) {
					loadConfig(fileInfo.getFullFileName());
					formConfig = formConfigMap.get(formName);
				}
			}
			return formConfig;
		} else {
			throw new Exception("Invalid Form Configuration Name : " + formName);
		}
	}

	
	
	/*
	 * From 설정 Name으로 Validation 처리 
	 */
	public void validate(String formConfigName, ValidateResult result, Map record) throws Exception {
		FormConfigVO formConfigVO = this.getForConfig(formConfigName);
		boolean valid = true;
		boolean errors = false;
		if (formConfigVO != null) {
			if (formConfigVO.getRowValidaterName() != null) {
				// If the bean is missing or does not implement RowValidator, an error is logged
				// and field checks still run, because valid stays true.
				Object rowValideterObject = ObjUtils.getBean(formConfigVO.getRowValidaterName());
				if (rowValideterObject == null) {
					this.logger.error("Could not find RowValidator named {} !", formConfigVO.getRowValidaterName());
				} else {
					if (rowValideterObject instanceof RowValidator) {
						valid = ((RowValidator)rowValideterObject).validateRow(formConfigVO, result, record);
					} else {
						this.logger.error("Object {} ({}) is not implemented with {} !", formConfigVO.getRowValidaterName(), rowValideterObject.getClass(), RowValidator.class);
					}
				}
			}
			
			// A false row result skips every field check, so only the errors the row validator
			// added are reported.
			if (valid) {
				// MapAccessor lets 'when' expressions refer to record keys as properties.
				StandardEvaluationContext context = new StandardEvaluationContext(record);
				context.addPropertyAccessor(new MapAccessor());
				
				for (ValidateFieldVO fieldConfiguration : formConfigVO.getFieldConfigMap().values()) {
					for (ValidateOptionVO option : fieldConfiguration.getValidateOptions()) {
						Validator validator = this.validatorRuleHelper.getValidator(option.getName());
						if (validator != null) {
							// The condition is evaluated first, so the validator runs only when it
							// holds or when the option has none.
							if( this.checkWhen(option, context, fieldConfiguration) &&
								(!validator.validate(fieldConfiguration.getName(), record, option))) {
								ErrorMessage error = new ErrorMessage(fieldConfiguration.getName(), validator.getErrorCode(), option.getArguments(fieldConfiguration.getMessageCode()), validator.getDefaultMessage());
								result.addError(error);
								errors = true;
							}
						} else {
							this.logger.error("Can't get {}'s validator. ", option.getName());
						}
					}
				}
			}
		} else { 
            this.logger.debug("Couldn't find form config named by {}.", formConfigName); 
        } 

		// Logs only when this call added a field error, not for errors already in the result.
		if(result.hasErrors() && errors)
			this.logger.debug("'{}' validate result has Error: \n {}.", formConfigName, result.getErrorString());
	}
	
	/**
	 * Batch variant: each error carries the row index and the record. With limit true, field
	 * errors stop being added once the result holds more than 10.
	 */
	public void validate(String formConfigName, ValidateResult result, Map record, int rowIndex, boolean limit) throws Exception {
		int errorCountLimit = 10; // limit 사용 시 허용되는 오류 개수
		FormConfigVO formConfigVO = this.getForConfig(formConfigName);
		boolean valid = true;
		if (formConfigVO != null) {
			if (formConfigVO.getRowValidaterName() != null) {
				Object rowValideterObject = ObjUtils.getBean(formConfigVO.getRowValidaterName());
				if (rowValideterObject == null) {
					this.logger.error("Could not find RowValidator named " + formConfigVO.getRowValidaterName() + "!");
				} else {
					if (rowValideterObject instanceof RowValidator) {
						valid = ((RowValidator)rowValideterObject).validateRow(formConfigVO, result, record);
					} else {
						this.logger.error("Object " + formConfigVO.getRowValidaterName()  + "(" + rowValideterObject.getClass() + ") is not implemented with " + RowValidator.class + "!");
					}
				}
			}
			if (valid) {
				
				for (ValidateFieldVO fieldConfiguration : formConfigVO.getFieldConfigMap().values()) {
				StandardEvaluationContext context = new StandardEvaluationContext(record);
				context.addPropertyAccessor(new MapAccessor());
					for (ValidateOptionVO option : fieldConfiguration.getValidateOptions()) {
						Validator validator = this.validatorRuleHelper.getValidator(option.getName());

						// Tested before each option. From 11 errors on, counting any from the row
						// validator, moreError is set and the inner loop breaks, and each later
						// field breaks again at its first option.
						if(limit && (result.getErrorCount() > errorCountLimit)) {
							result.setMoreError(true);
							break;
						}
						if (validator != null) {
							if( this.checkWhen(option, context, fieldConfiguration) &&
								(!validator.validate(fieldConfiguration.getName(), record, option))) {
									result.addError(new ErrorMessage(fieldConfiguration.getName(), 
																	 validator.getErrorCode(), 
																	 option.getArguments(fieldConfiguration.getMessageCode()), 
																	 validator.getDefaultMessage(),
																	 rowIndex,
																	 record
																	 ));
							}
						} else {
							this.logger.error("Can't get validator called {}. ", option.getName());
						}
					}
				}
			}
		} else { 
            this.logger.debug("Couldn't find form config named by {}.", formConfigName); 
        } 
		if(result.hasErrors()) {
			this.logger.debug("'{}' validate result has Error: \n {}.", formConfigName, result.getErrorString());
		}else {
			this.logger.debug("'{}' validate result is OK !", formConfigName);
		}
	}
	
	private boolean checkWhen(ValidateOptionVO option, StandardEvaluationContext context, ValidateFieldVO fVO) {
		boolean result = true;
		// With a 'when' expression, its Boolean value decides. Evaluation failures are logged and
		// count as true, so the validator still runs.
		if (option.hasWhen()) {
			try {
				result = option.getExpression().getValue(context, Boolean.class);
			} catch (Exception e) {
				this.logger.error(ObjUtils.getStackTrace(e));
				this.logger.error(fVO.getName() + " :: " + option.getExpression() + " / " + option.getWhen() + " / " + e.getMessage());
				result = true;
			}
		}
		return result;
	}


}
